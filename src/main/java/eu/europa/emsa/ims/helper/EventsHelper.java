/*
 * Keeps a local copy of events and draws them as map markers. refreshEvents asks ApiManager for
 * the "fisheries" events, saveEventsToDB replaces the stored rows with a new list, and getEvent
 * reads one row back as an EventFeature for setEventInfo to show. eventsVisibility first clears
 * the markers drawn before and, when showing, starts EventsMarkerTask. The task reads every stored
 * event on a background thread and hands marker options to the UI thread, where markers are added
 * to the GoogleMap. The caller's marker map, keyed by event id, is the shared record of what is on
 * the map and is read and written by these steps.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.event.EventFeature;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.sql.SQLEvent;
import eu.europa.emsa.ims.sql.SQLEventDataSource;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class EventsHelper {

    private static final String TAG = EventsHelper.class.getCanonicalName();

    /**
     * Length of the event time window in hours: eventsVisibility sets the start to now minus this,
     * so at 12:00 the window starts at 12:00 the day before.
     */
    private static final int TIME_INTERVAL_HOURS = 24;


    /**
     * Count of leading snippet characters dropped in onProgressUpdate to get the event id that
     * keys the marker map.
     */
    private static final int MARKER_SNIPPET_ID = 1;

    public static boolean isEventsEnabled(){
        return States.isEventsEnabled();
    }

    /**
     * Asks ApiManager for the "fisheries" events and returns nothing itself; an IOException is
     * logged and turned into a ToastEvent on the bus instead of being thrown to the caller.
     */
    public static void refreshEvents(){
        try {
            ApiManager.getEvents("fisheries");
        } catch (IOException e) {
            LogHelper.error(TAG, "Error getting events", e);
            BusHelper.post(new ToastEvent(true, false, null));
        }
    }

    /**
     * Replaces all stored events with eventFeatures; deleting first means the table holds only the
     * latest list, and an empty list leaves it empty.
     */
    public static void saveEventsToDB(Context context, List<EventFeature> eventFeatures){

        SQLEventDataSource datasource = new SQLEventDataSource(context);
        datasource.open();

        //Delete old events
        datasource.deleteAllEvents();

        //Save events list
        datasource.createEventsList(eventFeatures);

        datasource.close();
    }






    /**
     * Reads one stored event by id and converts it; the id must be stored, since the row is
     * dereferenced during conversion with no null check.
     */
    public static EventFeature getEvent(Context context, String id){

        SQLEventDataSource datasource = new SQLEventDataSource(context);
        datasource.open();

        SQLEvent sqlEvent = datasource.getEvent(id);

        datasource.close();

        return convertEvent(sqlEvent);
    }



    /**
     * Maps a stored row to an EventFeature, using the row's idEmsa as the feature id; the row's
     * own database id is not carried over.
     */
    private static EventFeature convertEvent(SQLEvent sqlEvent){
        return new EventFeature(sqlEvent.getIdEmsa(),
                sqlEvent.getType(),
                sqlEvent.getName(),
                sqlEvent.getDescription(),
                sqlEvent.getLatitude(),
                sqlEvent.getLongitude());
    }

    private static SQLEvent convertEvent(EventFeature event){
        return new SQLEvent(null, event.getId(),
                event.getName(),
                event.getType(),
                event.getDescription(),
                event.getLatitude(),
                event.getLongitude());
    }

    /**
     * Shows the event name in the info layout; a null event leaves the layout unchanged.
     */
    public static void setEventInfo(Context context, EventFeature event, RelativeLayout infoLayout){
        if(event == null){
            return;
        }

        TextView eventName = (TextView) infoLayout.findViewById(R.id.textView_event_name);
        eventName.setText(event.getName());
    }

    /**
     * Markers are always cleared first, so passing false just hides them and passing true redraws
     * from the database rather than stacking new markers on old ones. The drawing runs in
     * EventsMarkerTask, so markers appear after this method returns.
     */
    public static void eventsVisibility(Context context, GoogleMap map, Map<String, Marker> markerMap,  boolean show) {
        //Remove all markers in display
        clearEventsMarkers(markerMap);

        if(!show){
            return;
        }

        String startTime = DateUtils.formatTime(DateTime.now().minusHours(TIME_INTERVAL_HOURS));

        String endTime = DateUtils.formatTime(DateTime.now());

        EventsMarkerTask eventsMarkerTask = new EventsMarkerTask(context, map, markerMap, show, startTime, endTime);
        eventsMarkerTask.execute();
    }

    /**
     * Removes each marker from the GoogleMap, then empties the map so the id lookups in
     * EventsMarkerTask find nothing and every event gets drawn again.
     */
    public static void clearEventsMarkers(Map<String, Marker> eventsMarkerMap){

        for (Map.Entry<String, Marker> event : eventsMarkerMap.entrySet()) {
            event.getValue().remove();
        }

        eventsMarkerMap.clear();

    }




    /**
     * Reads events off the UI thread and adds markers on it: doInBackground loads every stored
     * event and publishes one MarkerOptions per event not yet in the marker map, and
     * onProgressUpdate, which runs on the UI thread, adds the marker and records it by event id.
     */
    private static class EventsMarkerTask extends AsyncTask<Void, MarkerOptions, Void> {



        private Context mContext;
        private GoogleMap mMap;
        private Map<String, Marker> mEventsMarkerMap;
        private boolean isVisible;


        public EventsMarkerTask(Context context, GoogleMap map, Map<String, Marker> eventsMarkerMap, boolean visible, String startTime, String endTime){
            mContext = context;
            mMap = map;
            mEventsMarkerMap = eventsMarkerMap;
            isVisible = visible;

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SQLEventDataSource datasource = new SQLEventDataSource(mContext);
            datasource.open();
            List<SQLEvent> eventsList = datasource.getAllEvents();
            datasource.close();

            Log.d(TAG, "Events List size: " + eventsList.size());

            // One icon descriptor is built once and shared by every marker of this run.
            BitmapDescriptor iconBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_event_fisheries_unselected);

            for (SQLEvent event : eventsList) {

                if(!isVisible){
                    //Don't  add the marker
                    continue;
                }

                //Set Location
                LatLng geoLocation = new LatLng(event.getLatitude(), event.getLongitude());

                MarkerOptions markerOptions = MapUtils.getMarkerOptions(geoLocation,
                        "E" + event.getIdEmsa(),
                        iconBitmapDescriptor,
                        0f,
                        event.getType()
                        );
                markerOptions.visible(isVisible);

                //Don't add MarkerMap already on Map
                if(mEventsMarkerMap.get(event.getIdEmsa()) == null){

                    //If not on Display
                    publishProgress(markerOptions);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(MarkerOptions... values) {
            super.onProgressUpdate(values);

            // publishProgress is called with one options object at a time, so only the first value
            // is read.
            MarkerOptions markerOptions = values[0];

            // Strips the one-character prefix from the snippet to get the key, so a snippet "E42"
            // gives "42". The check is repeated here because this runs on the UI thread, where the
            // marker map is written.
            String eventId = markerOptions.getSnippet().substring(MARKER_SNIPPET_ID);
            if(mEventsMarkerMap.get(eventId) != null){
                //Already on Map
                return;
            }

            // GoogleMap.addMarker has to run on the UI thread, which is why markers are created
            // here and not in doInBackground.
            Marker marker = mMap.addMarker(markerOptions);


            //Add the event to List in Memory
            mEventsMarkerMap.put(eventId, marker);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

}
