/*
 * Fetches alerts through ApiManager, keeps them in a local SQL table, and draws them as colored
 * markers on a GoogleMap. The fetch methods catch IOException, log it and post a ToastEvent, so
 * callers never see the failure. saveAlertsToDB replaces the stored rows. AlertsMarkerTask then
 * reads those rows, optionally within a date window, on a background thread and adds markers on
 * the UI thread. The caller's marker map is shared state: it is cleared before each redraw and
 * filled with one entry per added marker, keyed by the marker snippet without its first character.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.sql.SQLAlert;
import eu.europa.emsa.ims.sql.SQLAlertDataSource;
import eu.europa.emsa.ims.utils.BitmapUtils;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.LayersUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class AlertsHelper {

    private static final String TAG = AlertsHelper.class.getCanonicalName();

    /**
     * 600000 milliseconds is ten minutes.
     */
    public static final long REFRESH_TIME = 600000l;

    /**
     * Width of the default window used by alertsVisibility, counting back from now.
     */
    private static final int TIME_INTERVAL_HOURS = 24;

    /**
     * Used as a substring start index, so marker keys are the snippet with its first character
     * dropped.
     */
    private static final int MARKER_SNIPPET_ID = 1;

    public static boolean isAlertsEnabled() {
        return States.isAlertsEnabled();
    }

    /**
     * Returns nothing; on IOException it logs the error and posts a ToastEvent instead of
     * rethrowing.
     */
    public static void getAlertsByTimestamp(Timelapse timelapse, double latBl, double lngBl, double latTr, double lngTr) {
        try {
            ApiManager.getAlertsAcq(timelapse, latBl, lngBl, latTr, lngTr);
        } catch (IOException e) {
            LogHelper.error(TAG, "Error getting alerts", e);
            BusHelper.post(new ToastEvent(true, false, null));
        }
    }

    public static void refreshAlerts(Timelapse timelapse) {
        try {
            ApiManager.getAlerts(timelapse);
        } catch (IOException e) {
            LogHelper.error(TAG, "Error getting alerts", e);
            BusHelper.post(new ToastEvent(true, false, null));
        }
    }

    /**
     * All rows are deleted before the insert, so afterwards the table holds only the given list.
     */
    public static void saveAlertsToDB(Context context, List<AlertOsb> result) {
        SQLAlertDataSource dataSource = new SQLAlertDataSource(context);
        dataSource.open();
        dataSource.deleteAllAlerts();
        dataSource.createAlertsList(result);
        dataSource.close();
    }

    public static void deleteAlertsFromDB(Context context) {
        SQLAlertDataSource dataSource = new SQLAlertDataSource(context);
        dataSource.open();
        dataSource.deleteAllAlerts();
        dataSource.close();
    }

    /**
     * When showing, the window runs from 24 hours ago to now, both formatted by DateUtils. When
     * hiding, markers are removed right away on the calling thread without starting a task.
     */
    public static void alertsVisibility(Context context, GoogleMap map, Map<String, Marker> alertsMarkerMap, boolean isVisible) {
        String startDate = DateUtils.formatTime(DateTime.now().minusHours(TIME_INTERVAL_HOURS));
        String endDate = DateUtils.formatTime(DateTime.now());
        if (isVisible) {
            new AlertsMarkerTask(context, map, alertsMarkerMap, isVisible,startDate, endDate).execute();
        } else {
            removeAllAlertsMarkers(alertsMarkerMap);
        }
    }

    /**
     * Dates are passed through unchanged; if either is null, the task loads every stored alert
     * instead of a window.
     */
    public static void alertsAcqVisibility(Context context, GoogleMap map, Map<String, Marker> alertsMarkerMap, String startDate, String endDate) {
        new AlertsMarkerTask(context, map, alertsMarkerMap, true, startDate, endDate).execute();
    }

    /**
     * Runs in three steps: onPreExecute clears the existing markers, doInBackground reads the
     * database and builds options, and onProgressUpdate adds each marker on the UI thread. The
     * marker map is read in the background and written on the UI thread.
     */
    private static class AlertsMarkerTask extends AsyncTask<Void, MarkerOptions, Void> {

        private Context mContext;
        private GoogleMap mMap;
        private Map<String, Marker> mAlertsMarkerMap;
        private boolean isVisible;
        private String mStartDate;
        private String mEndDate;

        public AlertsMarkerTask(Context context, GoogleMap map, Map<String, Marker> emodnetAlertsMarkerMap, boolean isVisible, String startDate, String endDate) {
            this.mContext = context;
            this.mMap = map;
            this.mAlertsMarkerMap = emodnetAlertsMarkerMap;
            this.isVisible = isVisible;
            this.mStartDate = startDate;
            this.mEndDate = endDate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Because the map is emptied here, the later lookup in doInBackground only finds
            // markers added after this point.
            AlertsHelper.removeAllAlertsMarkers(mAlertsMarkerMap);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Caches one tinted icon per color, so each colour's bitmap is built at most once per
            // run.
            Map<Integer, BitmapDescriptor> markerIconMap = new HashMap<>();

            SQLAlertDataSource dataSource = new SQLAlertDataSource(mContext);
            dataSource.open();

            // The date filter applies only when both bounds are present.
            List<SQLAlert> alertsList = mStartDate != null && mEndDate != null
                    ? dataSource.getAlertsBetweenDates(mStartDate, mEndDate)
                    : dataSource.getAllAlerts();
            dataSource.close();

            DateTime now = new DateTime();
            Log.d(TAG, "*_* Alert List Size: " + alertsList.size());

            for (SQLAlert alert : alertsList) {

                if (isVisible) {
                    LatLng alertLatLng = new LatLng(alert.getLatitude(), alert.getLongitude());
                    String alertId = "A" + alert.getAlertId();
                    Float alertDirection = 0f;
                    String alertEventType = alert.getEventType();

                    // Start times must match this pattern and are read as UTC; Joda throws
                    // IllegalArgumentException on any other format.
                    DateTime startTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC().parseDateTime(alert.getStartTime());
                    // The "target_age" option list is loaded again for every alert.
                    // getColorByTargetAge returns an int, so the boxed alertColor is never null.
                    Integer alertColor = getColorByTargetAge(LayersUtils.getListJSON(mContext, "target_age"), now, startTime);
                    BitmapDescriptor markerIcon = markerIconMap.get(alertColor);

                    if (markerIcon == null && alertColor != null) {

                        markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapUtils.changeBitmapColor(mContext, R.drawable.ic_marker_alert_white, alertColor));
                        markerIconMap.put(alertColor, markerIcon);
                    }

                    MarkerOptions markerOptions = MapUtils.getMarkerOptions(alertLatLng, alertId, markerIcon, alertDirection, alertEventType).visible(isVisible);
                    // Uses the same key rule as onProgressUpdate, so a marker added earlier under
                    // this key is skipped rather than duplicated.
                    String id = markerOptions.getSnippet().substring(MARKER_SNIPPET_ID);
                    Marker tmpMarker = mAlertsMarkerMap.get(id);
                    if (tmpMarker == null) {
                        // Markers can only be added to the map on the UI thread, so the options
                        // are handed over through publishProgress.
                        publishProgress(markerOptions);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(MarkerOptions... values) {
            super.onProgressUpdate(values);

            MarkerOptions markerOptions1 = values[0];
            Marker marker1 = mMap.addMarker(markerOptions1);
            mAlertsMarkerMap.put(markerOptions1.getSnippet().substring(MARKER_SNIPPET_ID), marker1);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Removes every marker from the map view, then empties the collection so later lookups start
     * fresh.
     */
    private static void removeAllAlertsMarkers(Map<String, Marker> alertsMarkerMap) {
        for (Map.Entry<String, Marker> marker : alertsMarkerMap.entrySet()) {
            marker.getValue().remove();
        }
        alertsMarkerMap.clear();
    }

    /**
     * Buckets by start time: newer than 10 minutes gives entry 0, 10 to 60 minutes gives 1, 60 to
     * 170 minutes gives 2, anything older gives 3. For example, an alert that started 45 minutes
     * ago gets entry 1. The comparisons are strict, so exactly 10 minutes old falls into entry 1.
     * The list needs at least four options.
     */
    public static int getColorByTargetAge(List<LayersOption> layersOptions, DateTime now, DateTime dateTime) {
        DateTime tenMinutesAgo = now.minusMinutes(10);
        DateTime sixtyMinutesAgo = now.minusMinutes(60);
        DateTime hundredSeventyMinutesAgo = now.minusMinutes(170);
        // compareTo above zero means the start is later than the threshold. A start time in the
        // future therefore also gets entry 0. Color.parseColor throws IllegalArgumentException if
        // an option's colour string cannot be parsed.
        if (dateTime.compareTo(tenMinutesAgo) > 0) {
            return Color.parseColor(layersOptions.get(0).getColor());
        } else if (dateTime.compareTo(sixtyMinutesAgo) > 0) {
            return Color.parseColor(layersOptions.get(1).getColor());
        } else if (dateTime.compareTo(hundredSeventyMinutesAgo) > 0) {
            return Color.parseColor(layersOptions.get(2).getColor());
        } else {
            return Color.parseColor(layersOptions.get(3).getColor());
        }
    }
}
