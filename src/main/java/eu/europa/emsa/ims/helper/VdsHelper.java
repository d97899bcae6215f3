/*
 * Fetches detection records for a map area and time window, and stores and reads them through
 * SQLVdsDataSource. It converts between the stored SQLVds form and the Vds model that is drawn,
 * and draws, hides and clears their Google Maps markers. refreshVds asks ApiManager for correlated
 * and uncorrelated detections unless the correlation filter turns either kind off. saveVdsToDB
 * writes a fetched list and then posts VdsSavedEvent. Markers are built on background AsyncTasks
 * that pass results to the UI thread through publishProgress. The tasks share a caller-owned map
 * from detection PK to Marker, which decides whether a detection still needs a marker, and colours
 * come from the symbology chosen in the layer settings.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.business.model.vds.Vds;
import eu.europa.emsa.ims.business.model.vds.VdsGeometry;
import eu.europa.emsa.ims.business.model.vds.VdsProperties;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.eventBus.event.vds.VdsSavedEvent;
import eu.europa.emsa.ims.model.application.layers.LayersList;
import eu.europa.emsa.ims.sql.vds.SQLVds;
import eu.europa.emsa.ims.sql.vds.SQLVdsDataSource;
import eu.europa.emsa.ims.utils.BitmapUtils;
import eu.europa.emsa.ims.utils.FeatureUtils;
import eu.europa.emsa.ims.utils.LayersUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;

public class VdsHelper {

    private static final String TAG = VdsHelper.class.getCanonicalName();

    /**
     * Index where a marker snippet is cut: one leading character is dropped so the rest matches
     * the PK keys of the marker map.
     */
    private static final int MARKER_SNIPPET_ID = 1;

    /**
     * Requests the detections inside latLngBounds, or inside the map's visible region when
     * latLngBounds is null, for the timelapse window. Correlated and uncorrelated detections are
     * fetched by two separate ApiManager calls that share requestId. Nothing is returned here.
     */
    public static void refreshVds(final GoogleMap map, final LatLngBounds latLngBounds, final Timelapse timelapse, int requestId) {
        Log.d(TAG, "!! RequestId: " + requestId);
        // Both kinds start shown, and an option in the filter with id correlated or uncorrelated
        // switches that kind off. An empty filter list therefore fetches both kinds.
        boolean showCorrelated = true;
        boolean showUncorrelated = true;
        LayersList layersList = getVdsFilterList();
        for (LayersOption option : layersList.getLayersList()) {
            if (option.getId().equals("correlated")) {
                showCorrelated = false;
            }
            if (option.getId().equals("uncorrelated")) {
                showUncorrelated = false;
            }
        }
        try {
            LatLngBounds bounds = null;
            if (latLngBounds != null) {
                bounds = latLngBounds;
            } else {
                bounds = map.getProjection().getVisibleRegion().latLngBounds;
            }
            // With a factor of zero the query box is exactly the bounds; a factor of 0.5 would
            // turn latitudes 40..41 into 39.5..41.5.
            double factor = 0;
            double minLat = bounds.southwest.latitude - factor;
            double minLng = bounds.southwest.longitude - factor;
            double maxLat = bounds.northeast.latitude + factor;
            double maxLng = bounds.northeast.longitude + factor;
            // Both ends are printed with the same pattern: year-month-day, a literal T,
            // hours:minutes:seconds and a literal Z.
            String timelapseStart = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").print(timelapse.getStartDateTime());
            String timelapseEnd = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").print(timelapse.getEndDateTime());
            if(showCorrelated) {
                // The first argument selects correlated (true) or uncorrelated (false) detections,
                // and longitudes are passed before latitudes.
                ApiManager.getVds(true, minLng, maxLng, minLat, maxLat, timelapseStart, timelapseEnd, requestId);
            }
            if(showUncorrelated) {
                ApiManager.getVds(false, minLng, maxLng, minLat, maxLat, timelapseStart, timelapseEnd, requestId);
            }

        } catch (IOException e) {
            // An IOException from either request ends the method, so a failed correlated request
            // also skips the uncorrelated one. The error is logged and a ToastEvent is posted.
            LogHelper.error(TAG, "Error getting Vds", e);
            BusHelper.post(new ToastEvent(true, false, null));
        }
    }

    /**
     * Writes the whole list in one createVds call between open and close. VdsSavedEvent is posted
     * only after close, so subscribers hear of the save once the data source is released.
     */
    public static void saveVdsToDB(Context context, List<Vds> list) {
        final SQLVdsDataSource dataSource = new SQLVdsDataSource(context);
        dataSource.open();
        dataSource.createVds(list);
        dataSource.close();
        BusHelper.post(new VdsSavedEvent());
    }

    /**
     * Empties the stored detections; unlike saveVdsToDB, nothing is posted on the bus.
     */
    public static void deleteVdsFromDB(Context context) {
        final SQLVdsDataSource dataSource = new SQLVdsDataSource(context);
        dataSource.open();
        dataSource.deleteAllVds();
        dataSource.close();
    }

    /**
     * Opens and closes its own data source for a single lookup and returns whatever getVdsById
     * gives. setVdsInfo returns early when handed null.
     */
    public static SQLVds getVds(Context context, String id) {
        final SQLVdsDataSource dataSource = new SQLVdsDataSource(context);
        dataSource.open();
        SQLVds sqlVds = dataSource.getVdsById(id);
        dataSource.close();
        return sqlVds;
    }

    /**
     * Convert vds_extended list to vds list which is used to draw on map
     */
    public static List<Vds> convertSqlToVds(List<SQLVds> sqlVdsList) {

        // Builds one Vds per SQLVds in input order; an empty input gives an empty list.
        List<Vds> vdsList = new ArrayList<>();

        for (SQLVds sqlVds : sqlVdsList) {

            String id = sqlVds.getId();

            // Coordinates go into the geometry as longitude then latitude, the reverse of LatLng
            // order.
            VdsGeometry geometry = new VdsGeometry(null, Arrays.asList(new Double[]{sqlVds.getLongitude(), sqlVds.getLatitude()}));

            // Numeric columns become strings for VdsProperties, and a null column stays null
            // rather than turning into text.
            final String estimatedLength = sqlVds.getEstimatedLength() != null ? String.valueOf(sqlVds.getEstimatedLength()) : null;
            final String estimatedWidth = sqlVds.getEstimatedWidth() != null ? String.valueOf(sqlVds.getEstimatedWidth()) : null;
            final String heading = sqlVds.getHeading() != null ? String.valueOf(sqlVds.getHeading()) : null;

            VdsProperties vdsProperties = new VdsProperties(sqlVds.getVdsTimestamp(), estimatedLength, estimatedWidth, sqlVds.getVdsPK(), heading);

            // Correlated rows carry vessel identity. Each optional field's setter is called only
            // when the column is set.
            if (sqlVds.isCorrelated()) {
                vdsProperties.setCorrelationResult("CORRELATED_POSITION");
                vdsProperties.setImdateId(sqlVds.getImdateId());
                if (sqlVds.getMmsi() != null) {
                    vdsProperties.setMmsi(sqlVds.getMmsi());
                }
                if (sqlVds.getImo() != null) {
                    vdsProperties.setImo(sqlVds.getImo());
                }
                if (sqlVds.getShipName() != null) {
                    vdsProperties.setShipName(sqlVds.getShipName());
                }
                if (sqlVds.getCallSign() != null) {
                    vdsProperties.setCallSign(sqlVds.getCallSign());
                }
                if (sqlVds.getPositionSource() != null) {
                    vdsProperties.setPositionSource(sqlVds.getPositionSource());
                }
                if (sqlVds.getPositionSpeed() != null) {
                    vdsProperties.setPositionSpeed(String.valueOf(sqlVds.getPositionSpeed()));
                }

            } else {
                // Uncorrelated rows carry the confidence level, as text, and the requestor
                // instead.
                vdsProperties.setCorrelationResult("UNCORRELATED_POSITION");
                vdsProperties.setConfidenceLevel(String.valueOf(sqlVds.getConfidenceLevel()));
                vdsProperties.setVdsRequestor(sqlVds.getVdsRequestor());
            }

            // The type is always empty. VdsMarkerTask passes vds.getType() to getMarkerOptions as
            // the marker id, so markers for these records get an empty id.
            String type = "";
            vdsList.add(new Vds(id, type, geometry, vdsProperties));
        }
        return vdsList;
    }

    /**
     * Convert vds list to vds_extended list
     */
    public static List<SQLVds> convertVdsToSQL(List<Vds> vdsList) {

        // Reverses convertSqlToVds: numbers are read back through Vds getters, and correlation is
        // stored as 1 or 0.
        List<SQLVds> sqlVdsList = new ArrayList<>();

        for (Vds vds : vdsList) {
            String id = vds.getId();
            String timestamp = vds.getVdsProperties().getVdsTimestamp();
            Double latitude = vds.getLatitude();
            Double longitude = vds.getLongitude();
            int isCorrelated = vds.isCorrelated() ? 1 : 0;
            Double estimatedLength = vds.getLength();
            Double estimatedWidth = vds.getWidth();
            Double heading = vds.getHeading();
            String vdsPK = vds.getPK();

            // The two SQLVds constructors split the kinds. Correlated rows carry imdate id, MMSI,
            // IMO, ship name, call sign, position source and speed. Uncorrelated rows carry
            // confidence level and requestor.
            if (vds.isCorrelated()) {
                String imdateId = vds.getVdsProperties().getImdateId();
                String mmsi = vds.getVdsProperties().getMmsi();
                String imo = vds.getVdsProperties().getImo();
                String shipName = vds.getVdsProperties().getShipName();
                String callSign = vds.getVdsProperties().getCallSign();
                String positionSource = vds.getVdsProperties().getPositionSource();
                Double positionSpeed = vds.getSpeed();

                sqlVdsList.add(new SQLVds(id, vdsPK, timestamp, imdateId, mmsi,
                        imo, shipName, callSign, latitude, longitude, isCorrelated,
                        positionSource, positionSpeed, estimatedLength, estimatedWidth, heading));

            } else {
                Double confidenceLevel = vds.getConfidenceLevel();
                String vdsRequestor = vds.getVdsProperties().getVdsRequestor();
                SQLVds sqlVds = new SQLVds(id, vdsPK, timestamp, latitude, longitude, isCorrelated,
                        estimatedLength, estimatedWidth, confidenceLevel, vdsRequestor);
                sqlVdsList.add(sqlVds);
            }
        }

        return sqlVdsList;
    }

    /**
     * Fills the info panel for one stored detection. Both kinds write the same two attribute
     * views, so whatever an earlier detection showed there is overwritten.
     */
    public static void setVdsInfo(SQLVds vds, RelativeLayout layout) {

        // A null detection leaves the panel unchanged.
        if (vds == null)
            return;

        TextView correlationTV = (TextView) layout.findViewById(R.id.tv_vds_correlation);
        correlationTV.setText(vds.isCorrelated() ? "VDS Correlated" : "VDS Uncorrelated");
        //Set timestamp for vds
        TextView vdsTimestampTv = (TextView) layout.findViewById(R.id.tv_vds_timestamp);
        vdsTimestampTv.setText(vds.getVdsTimestamp());

        // Correlated detections show ship name, MMSI and IMO. Uncorrelated ones hide the name with
        // INVISIBLE, which keeps its space in the layout, and show requestor and confidence level
        // in the same two views.
        if (vds.isCorrelated()) {

            // The name view is made visible again because the uncorrelated branch hides it.
            layout.findViewById(R.id.tv_vessel_name).setVisibility(View.VISIBLE);
            final TextView vesselTv = (TextView) layout.findViewById(R.id.tv_vessel_name);
            vesselTv.setText(vds.getShipName());
            //Set MMSI
            final TextView mmsiTv = (TextView) layout.findViewById(R.id.tv_attribute_a);
            mmsiTv.setText("MMSI: " + vds.getMmsi());
            //Do we have IMO attribute available
            final TextView imoTv = (TextView) layout.findViewById(R.id.tv_attribute_b);
            // A missing or empty IMO blanks the view instead of showing a bare IMO label.
            if (vds.getImo() != null && !vds.getImo().isEmpty()) {
                imoTv.setText("IMO: " + vds.getImo());
            } else {
                imoTv.setText("");
            }
        } else {

            //Hide vessel name
            layout.findViewById(R.id.tv_vessel_name).setVisibility(View.INVISIBLE);
            //Set vds Requestor
            final TextView vdsRequestorTv = (TextView) layout.findViewById(R.id.tv_attribute_a);
            vdsRequestorTv.setText("Requestor: " + vds.getVdsRequestor());
            //Set confidence level
            final TextView confidenceLevelTv = (TextView) layout.findViewById(R.id.tv_attribute_b);
            confidenceLevelTv.setText("Conf. Level: " + vds.getConfidenceLevel());

        }
    }

    /**
     * AsyncTask for adding markers to the map
     */
    public static AsyncTask<Void, MarkerOptions, Void> setVisibility(Context context, GoogleMap map,
                                                                     Map<String, Marker> vdsIdMarkerMap,
                                                                     List<Vds> vdsList, boolean isVisible, boolean isACQ) {

        // When isVisible is false nothing is started and null is returned, so callers must allow a
        // null task. Symbology id and colour map are read once, here on the calling thread, and
        // the task gets null start and end dates.
        if (isVisible) {
            Log.i(TAG, "!! VDS - setVisibility");
            String symbologyId = LayersUtils.getVdsSymbologyId(context);
            //Get a map with symbology colors
            Map<String, String> symbologyMap = getSymbologyMap(context);

            return new VdsMarkerTask(context, map, vdsIdMarkerMap, vdsList, symbologyId, symbologyMap, isVisible, isACQ, null, null).execute();
        }
        return null;
    }

    /**
     * AsyncTasks for filtering markers based on startDate and EndDate
     */
    public static AsyncTask<Void, MarkerVisibility, Void> setAcqVisibility(Context context, GoogleMap map,
                                                                           Map<String, Marker> vdsIdMarkerMap,
                                                                           List<Vds> vdsList, boolean isVisible, boolean isACQ, String startDate,
                                                                           String endDate) {

        // Starts the time filter over existing markers; only the marker map, list and dates reach
        // the task.
        return new VdsAcqPlayerMarkerTask(vdsIdMarkerMap, vdsList, startDate, endDate).execute();
    }


    /**
     * Clear all markers from the map
     */
    public static void clearVdsMarkers(Map<String, Marker> vdsIdMarkerMap) {

        // Each marker is removed from the GoogleMap before the id map is cleared. VdsMarkerTask
        // skips any PK still in the map, so clearing it lets a later task draw every detection
        // again.
        for(Map.Entry<String,Marker> markerEntry:vdsIdMarkerMap.entrySet()) {
            Log.d(TAG, "!! clearVdsMarkers: " + markerEntry.getValue());
            markerEntry.getValue().remove();
        }
        vdsIdMarkerMap.clear();
    }


    private static LayersList getVdsFilterList() {

        // The correlation filter is the LayersUtils list stored under filter_VDS_CORRELATION;
        // refreshVds reads its option ids.
        LayersList filterList = LayersUtils.getList("filter_VDS_CORRELATION");
        return filterList;
    }

    private static Map<String, String> getSymbologyMap (Context context) {

        // Maps each option id of the current symbology to its colour string; when two options
        // share an id, the later one wins.
        Map<String, String> symbologyMap = new HashMap<String, String>();
        String symbologyId = LayersUtils.getVdsSymbologyId(context);
        List<LayersOption> symbologyList = LayersUtils.getVdsSymbologyList(context, symbologyId);
        for(LayersOption option:symbologyList)
            symbologyMap.put(option.getId(), option.getColor());
        return symbologyMap;
    }

    /**
     * Get symbology color
     */
    private static String getSymbologyColor(String symbologyId, Map<String, String> symbologyMap, boolean isCorrelated, Double length) {

        // Picks the colour key by symbology: correlation_heading uses correlated or uncorrelated,
        // and correlation_heading_class sorts by length. For example, 25 gives key 2, 30 and 100
        // give 3, 101 gives 4, and null or 0 gives 1. Any other symbology id leaves the key null,
        // and the lookup returns whatever the map holds for null.
        String vdsId = null;
        if(symbologyId.equals("correlation_heading")) {

            if (isCorrelated) {

                vdsId = "correlated";
            } else {

                vdsId = "uncorrelated";
            }

        } else if(symbologyId.equals("correlation_heading_class")) {

            // The null test comes first, so a null length never reaches the unboxing in length !=
            // 0.
            if(length != null && length != 0) {

                if(length < 30)
                    vdsId = "2";
                else if(length > 100)
                    vdsId = "4";
                else
                    vdsId = "3";
            } else {

                vdsId = "1";
            }

        }

        String colorValue = symbologyMap.get(vdsId);
        return colorValue;
    }

    public static BitmapDescriptor getVdsBitmap(Context context, SQLVds vds) {

        // Uses the same drawable choice as VdsMarkerTask: correlation picks the icon family, and a
        // null heading picks the no-heading variant.
        int drawableId;
        //Get correct drawable
        if (vds.isCorrelated()) {

            drawableId = vds.getHeading() != null ? R.drawable.ic_vds_correlated : R.drawable.ic_vds_correlated_noheading;

        } else {

            drawableId = vds.getHeading() != null ? R.drawable.ic_vds_uncorrelated : R.drawable.ic_vds_uncorrelated_noheading;
        }

        //Get symbology from settings
        String symbologyId = LayersUtils.getVdsSymbologyId(context);
        //Get a map with symbology colors
        Map<String, String> symbologyMap = getSymbologyMap(context);
        //Get symoblogy color
        String symbologyColor = getSymbologyColor(symbologyId, symbologyMap, vds.isCorrelated(),
                vds.getEstimatedLength());

        //Change bitmap color
        Bitmap bitmap = BitmapUtils.changeBitmapColor(context, drawableId, Color.parseColor(symbologyColor));
        // The descriptor wraps the tinted bitmap. Symbology settings are read afresh on every
        // call, and the class symbology uses the estimated length.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        return bitmapDescriptor;
    }

    /**
     * Builds marker options off the UI thread and adds the markers on it. Only detections whose PK
     * has no entry in the shared marker map get a marker, so rerunning over the same list adds
     * only what is missing.
     */
    private static class VdsMarkerTask extends AsyncTask<Void, MarkerOptions, Void> {

        /**
         * Held weakly so a pending task does not keep the Context alive; get() returns null once
         * the Context has been collected.
         */
        private WeakReference<Context> mContext;
        private GoogleMap mMap;
        private Map<String, Marker> mVdsMarkerMap;
        private List<Vds> mVdsList;
        private String mSymbologyId;
        private Map<String, String> mSymbologyMap;
        private boolean isVisible;
        private boolean isACQ;
        private String mStartDate;
        private String mEndDate;
        /**
         * mDrawableId and mMarkerType are rewritten for each detection in the loop and carry
         * nothing between items.
         */
        private int mDrawableId;
        private String mMarkerType;

        private VdsMarkerTask(Context context, GoogleMap map, Map<String, Marker> vdsMarkerMap,
                              List<Vds> vdsList, String symbologyId, Map<String, String> symbologyMap,
                              boolean isVisible, boolean isACQ, String startDate, String endDate) {
            mContext = new WeakReference<>(context);
            mMap = map;
            mVdsMarkerMap = vdsMarkerMap;
            mVdsList = vdsList;
            mSymbologyId = symbologyId;
            mSymbologyMap = symbologyMap;
            this.isVisible = isVisible;
            this.isACQ = isACQ;
            mStartDate = startDate;
            mEndDate = endDate;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "!! VdsMarkerTask - doInBackground");
            int ctr = 0;
            MarkerOptions markerOptions;
            for (Vds vds : mVdsList) {
                // Cancellation is checked once per detection, so a cancel stops the loop before
                // the next item.
                if(isCancelled()) {
                    Log.d(TAG, "!! VdsMarkerTask - doInBackground > Cancel");
                    break;
                }
                Log.d(TAG, "!! VdsMarkerTask - doInBackground > Process:" + ctr++);
                // A PK already in the map means a marker exists, so the detection is skipped.
                // Detections without latitude or longitude are skipped too.
                if (mVdsMarkerMap.get(vds.getPK()) == null) {
                    Boolean isCorrelated = vds.isCorrelated();
                    mMarkerType = isCorrelated ? "Y" : "W";
                    if (vds.getLatitude() != null && vds.getLongitude() != null) {
                        LatLng latLng = new LatLng(vds.getLatitude(), vds.getLongitude());
                        // Rotation is the heading as a float, or 0 when the heading is missing.
                        // The id given to getMarkerOptions is a type letter (Y for correlated, W
                        // for uncorrelated) followed by the PK: Y plus PK 123 gives Y123.
                        // onProgressUpdate cuts the first character off the snippet to get 123
                        // back as the map key.
                        Double headingDouble = vds.getHeading();
                        //Get vessel heading or 0
                        float rotation = headingDouble != null ? headingDouble.floatValue() : 0;
                        String imdateId = mMarkerType + vds.getPK();
                        String markerId = vds.getType();
                        //Get correct drawable
                        if (isCorrelated) {
                            mDrawableId = headingDouble != null ? R.drawable.ic_vds_correlated : R.drawable.ic_vds_correlated_noheading;
                        } else {
                            mDrawableId = headingDouble != null ? R.drawable.ic_vds_uncorrelated : R.drawable.ic_vds_uncorrelated_noheading;
                        }

                        // The plain resource icon is the fallback. If Color.parseColor rejects the
                        // looked-up colour or tinting throws, the exception is printed and the
                        // untinted icon is used.
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(mDrawableId);
                        Context context = mContext.get();
                        String symbologyColor = getSymbologyColor(mSymbologyId, mSymbologyMap, vds.isCorrelated(), vds.getLength());
                        try {
                            int color = Color.parseColor(symbologyColor);
                            //Change bitmap color
                            Bitmap bitmap = BitmapUtils.changeBitmapColor(context, mDrawableId, color);
                            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each marker takes the task's isVisible flag, which setVisibility only
                        // ever passes as true.
                        markerOptions = MapUtils.getMarkerOptions(latLng, imdateId, bitmapDescriptor, rotation, markerId).
                                visible(isVisible);

                        Log.i(TAG, "VDS - doInBackground: " + vds.getLatitude() + " | " + vds.getLongitude());

                        // The map is checked again before publishing. The UI thread writes the map
                        // in onProgressUpdate, which checks once more before adding.
                        if (mVdsMarkerMap.get(vds.getPK()) == null) {

                            //Re-populate the map
                            publishProgress(markerOptions);

                            // When neither ACQ mode, the VDS layer, near-me nor nearby is active,
                            // the task ends after publishing its first new marker.
                            // onProgressUpdate applies the same test and does not add that marker
                            // either.
                            if(!isACQ && !States.isVdsEnabled() && !FeatureUtils.isNearMeActive() && !FeatureUtils.isNearByActive())
                                return null;

                        }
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

            if(isCancelled()) {
                Log.d(TAG, "!! VdsMarkerTask - onProgressUpdate > Cancel");
                return;
            }

            // Markers are added only while the VDS layer, ACQ mode, near-me or nearby is on;
            // otherwise the published options are dropped.
            if(States.isVdsEnabled() || isACQ || FeatureUtils.isNearMeActive() || FeatureUtils.isNearByActive()) {
                MarkerOptions markerOptions = values[0];
                // An earlier task may have drawn this detection already.
                if (mVdsMarkerMap.get(markerOptions.getSnippet().substring(MARKER_SNIPPET_ID)) != null) return;
                final Marker marker = mMap.addMarker(markerOptions);
                mVdsMarkerMap.put(markerOptions.getSnippet().substring(MARKER_SNIPPET_ID), marker);
                // Cancellation can land between publishProgress and this call. The marker just
                // added is then removed again and its entry is dropped from the id map.
                if(isCancelled()) {
                    marker.remove();
                    mVdsMarkerMap.remove(markerOptions.getSnippet().substring(MARKER_SNIPPET_ID));
                }
            }
        }
    }

    /**
     * Shows or hides existing markers by detection timestamp. It never creates or removes markers,
     * and detections with no entry in the marker map are skipped.
     */
    private static class VdsAcqPlayerMarkerTask extends AsyncTask<Void, MarkerVisibility, Void> {

        private Map<String, Marker> mVdsMarkerMap;
        private List<Vds> mVdsList;
        private String mStartDate;
        private String mEndDate;

        public VdsAcqPlayerMarkerTask(Map<String, Marker> vdsMarkerMap, List<Vds> vdsList,
                                      String startDate, String endDate) {
            mVdsMarkerMap = vdsMarkerMap;
            mVdsList = vdsList;
            mStartDate = startDate;
            mEndDate = endDate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            MarkerVisibility markerVisibility;
            for (Vds vds : mVdsList) {

                Marker marker = mVdsMarkerMap.get(vds.getPK());
                if(marker != null) {
                    String vdsTimestamp = vds.getVdsProperties().getVdsTimestamp();
                    // Visibility is decided in the background but applied in onProgressUpdate on
                    // the UI thread, one update per marker.
                    if(TimestampUtils.isBetweenDates(vdsTimestamp, mStartDate, mEndDate)) {
                        markerVisibility = new MarkerVisibility(marker, true);

                    } else {

                        markerVisibility = new MarkerVisibility(marker, false);
                    }

                    //Re-populate the map
                    publishProgress(markerVisibility);
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(MarkerVisibility... values) {
            super.onProgressUpdate(values);
            MarkerVisibility markerVisibility = values[0];
            markerVisibility.marker.setVisible(markerVisibility.isVisible);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Pairs a marker with the visibility computed for it, carrying both from doInBackground to
     * onProgressUpdate.
     */
    private static class MarkerVisibility {

        public Marker marker;
        public boolean isVisible;

        public MarkerVisibility(Marker marker, boolean isVisible) {
            this.marker = marker;
            this.isVisible = isVisible;
        }
    }
}
