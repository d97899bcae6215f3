/*
 * Fetches vessel positions for a padded box around the visible map and turns them into Google Maps
 * markers, which are kept in a caller-owned LinkedHashMap keyed by vessel id. getMarkers builds
 * the box and passes it through divideAndConquer and requestPositions to ApiManager, with
 * PositionsRequestManager recording each request. setMarkers takes a VesselPositions batch, keeps
 * the newest position per vessel and starts an AllVesselsMarkerTask. The AsyncTask subclasses
 * build MarkerOptions or visibility decisions in doInBackground and apply them to the map in
 * onProgressUpdate through publishProgress. MarkersFilterTask re-evaluates visibility of markers
 * already placed, while removeMarkers and removeMarker drop markers from both the map and the
 * hash. Progress is reported by posting ToastEvent objects on BusHelper.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.position.segPositions.FeaturePropertiesEnrichment;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.position.segPositions.VesselPositions;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.eventBus.action.MapClearAction;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.eventBus.action.VesselSatelliteAction;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.manager.FilterManager;
import eu.europa.emsa.ims.manager.PositionsRequestManager;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList;
import eu.europa.emsa.ims.model.application.layers.LayersList;
import eu.europa.emsa.ims.sql.SQLVesselDataSource;
import eu.europa.emsa.ims.utils.BitmapUtils;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.FavoriteUtils;
import eu.europa.emsa.ims.utils.FilterUtils;
import eu.europa.emsa.ims.utils.LayersUtils;
import eu.europa.emsa.ims.utils.NearbyUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.preferences.States;
import eu.europa.emsa.ims.utils.symbology.EnrichmentUtils;
import eu.europa.emsa.ims.utils.symbology.SymbologyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Helper class containing all util methods related with vessels
 * <p>
 * See methods description.
 */
public class VesselMarkerHelper {

    private final static String TAG = VesselMarkerHelper.class.getCanonicalName();
    /**
     * Number of slices along longitude (X) and latitude (Y) used by divideAndConquer; with both at
     * 1 the padded box is requested as one piece.
     */
    private static final int SPLIT_VIEWPORT_X = 1;
    private static final int SPLIT_VIEWPORT_Y = 1;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, passed as beginTimestamp with every viewport request.
     */
    private static final long POSITIONS_BEGIN_TIMESTMAP = 1000 * 60 * 60 * 24; // 24h

    /**
     * Method to get marker updating positions - to add new vessels or update existing ones
     *
     * @param context
     * @param mMap
     * @param isDataSetting
     */
    public static void getMarkers(Context context, GoogleMap mMap, boolean isDataSetting, boolean isLoadingMarkers,
                                  PositionsRequestManager positionsRequestManager) {
        //if data setting (adding new allVesselsActive markers to the map) is still in progress, do not request for new allVesselsActive
        if (isDataSetting)
            return;

        // Also returns without requesting while markers from an earlier response are still being
        // loaded.
        if (isLoadingMarkers)
            return;

        //if there is no internet connection means that we cannot retrieve any positions. Just show empty map
        if (!NetworkHelper.getInstance().isConnected()) {
            // With no connection a short toast is shown and no request is made.
            Toast.makeText(context, context.getString(R.string.no_connection_positions), Toast.LENGTH_SHORT).show();
            return;
        }

        // Pads the visible bounds by 0.6 degrees on each side. Example: a view of latitude 40..42
        // and longitude 10..13 is requested as 39.4..42.6 and 9.4..13.6. Here the x names hold
        // latitude and the y names hold longitude.
        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        double xsw = bounds.southwest.latitude - .6;
        double ysw = bounds.southwest.longitude - .6;
        double xne = bounds.northeast.latitude + .6;
        double yne = bounds.northeast.longitude + .6;

        // The loading toast is posted before any request goes out; requestPositions posts it again
        // after each successful call.
        BusHelper.post(new ToastEvent(true, null, "Loading Vessels"));
        // divideAndConquer clears the manager's stored locations and registers every band first,
        // and only then is refreshPositions called.
        divideAndConquer(ysw, xsw, yne, xne, positionsRequestManager);
        positionsRequestManager.refreshPositions();
    }

    /**
     * Splits the padded box into SPLIT_VIEWPORT_Y latitude bands of equal height, each spanning
     * the first 1/SPLIT_VIEWPORT_X of the width, and requests each band with the 24 h begin time
     * and setMarkers true. Arguments arrive longitude first (ysw, xsw, yne, xne) and are forwarded
     * in that order.
     */
    private static void divideAndConquer(double ysw, double xsw, double yne, double xne,
                                         PositionsRequestManager positionsRequestManager) {
        double width = Math.abs(yne - ysw);
        double height = Math.abs(xne - xsw);

        double xsw1 = xsw;
        double ysw1 = ysw;
        // With both split constants at 1 the first band is the whole box: e.g. xsw 39.4 and height
        // 3.2 give xne1 42.6, and yne1 equals yne.
        double xne1 = xsw + height / SPLIT_VIEWPORT_Y;
        double yne1 = ysw + width / SPLIT_VIEWPORT_X;

        // Earlier locations are dropped before the new bands are added, so the manager holds only
        // the current viewport's requests.
        positionsRequestManager.clearLocations();

        for (int i = 0; i < SPLIT_VIEWPORT_Y; i++) {
            requestPositions(ysw1, xsw1, yne1, xne1, POSITIONS_BEGIN_TIMESTMAP, positionsRequestManager, true);
            //update X and Y to the next call
            xsw1 = xne1;
            xne1 = xsw1 + height / SPLIT_VIEWPORT_Y;
        }
    }

    /**
     * Registers the box with the manager, then calls the SEG positions API with the request time
     * returned by addRequest and the manager itself; the setMarkers flag is stored with the
     * request, not used here.
     */
    public static void requestPositions(double ysw, double sxw, double yne, double xne, Long beginTimestamp,
                                        PositionsRequestManager positionsRequestManager, boolean setMarkers) {

        // addRequest is called before the API call so the request time exists when ApiManager
        // receives it.
        Long requestTime = positionsRequestManager.addRequest(ysw, sxw, yne, xne, setMarkers);
        Log.d(TAG, "requestPositions: " + requestTime + " - setVessels");
        try {
            ApiManager.getPositionsSEG(ysw, sxw, yne, xne, beginTimestamp, requestTime, positionsRequestManager);
            BusHelper.post(new ToastEvent(true, null, "Loading Vessels"));
        } catch (IOException e) {
            LogHelper.error(TAG, "Error getting vessels positions", e);
            BusHelper.post(new ToastEvent(false, false, null));
        }

    }

    /**
     * @param positions
     * @param markerTask
     * @param context
     * @param mMap
     * @param selectedVessel
     * @param isMarkerInfoVisible
     * @param isTrackingEnabled
     * @param isSearchActive
     * @param currentZoomLevel
     * @param userPosition
     * @param mVesselsMarkerHash
     * @param mTimeLapse
     * @param lastVisibleRegionBounds
     * @return Async task that adds markers to the map
     */
    public static AsyncTask<VesselPositions, MarkerOptions, List<MarkerOptions>> setMarkers(VesselPositions
                                                                                                   positions, AsyncTask<VesselPositions, MarkerOptions, List<MarkerOptions>> markerTask,
                                                                                           Context context, GoogleMap mMap, Marker selectedVessel, boolean isMarkerInfoVisible,
                                                                                           boolean isTrackingEnabled, boolean isSearchActive, float currentZoomLevel,
                                                                                           LatLng userPosition, LinkedHashMap<String, Marker> mVesselsMarkerHash,
                                                                                           Timelapse mTimeLapse, LatLngBounds lastVisibleRegionBounds) {

        Log.d(TAG, "****Placing Vessels");
        // The extra "Placing Vessels" toast is shown only for batches of more than 250 positions.
        if (positions.getVesselList().size() > 250) {
            BusHelper.post(new ToastEvent(true, null, "Placing Vessels"));
        }

        // Duplicates are collapsed before any marker is built, so each vessel id yields at most
        // one marker per batch.
        positions.setVesselList(sortVesselsByLastDate(positions.getVesselList()));

        //if lisOfVessels and myvessels are disabled
        if (States.isAllVesselsEnabled() == false && States.isMyVesselsEnabled() == false) {
            return markerTask;
        }

        //task for adding allVesselsActive markers
        markerTask = new AllVesselsMarkerTask(context, mMap, selectedVessel, isMarkerInfoVisible, isTrackingEnabled,
                isSearchActive, currentZoomLevel, userPosition, mVesselsMarkerHash, mTimeLapse, lastVisibleRegionBounds).execute(positions);

        return markerTask;
    }

    /**
     * Keeps one Vessel per id, the one with the latest timestamp, and returns them in HashMap
     * iteration order, so the result is not ordered by date. Example: A at 10:00, B at 09:00, A at
     * 11:00 gives A at 11:00 and B at 09:00 in no set order.
     */
    public static List<Vessel> sortVesselsByLastDate(List<Vessel> data) {
        List<Vessel> sortedVesselList = new ArrayList<>();
        HashMap<String, Vessel> tempMap = new HashMap<>();

        for (Vessel vessel : data) {
            if (tempMap.get(vessel.getId()) != null) {
                // Both timestamps are parsed as UTC; the comparison is strict, so on equal times
                // the first vessel seen is kept.
                DateTime internalDate = new DateTime(tempMap.get(vessel.getId()).getProperties().getTimestamp(), DateTimeZone.UTC);
                DateTime currentDate = new DateTime(vessel.getProperties().getTimestamp(), DateTimeZone.UTC);
                if (currentDate.compareTo(internalDate) > 0) {
                    tempMap.put(vessel.getId(), vessel);
                }
                continue;
            }
            tempMap.put(vessel.getId(), vessel);
        }
        sortedVesselList.addAll(tempMap.values());
        return sortedVesselList;
    }

    /**
     * Removes markers from the map and from mVesselsMarkerHash, using the Iterator so entries can
     * be dropped during the walk. With removeAllMarkers true every entry goes. Otherwise entries
     * whose key matches a vessel in vessels, or the selected marker's id, are hidden and kept in
     * the hash, and every other entry is removed.
     */
    public static void removeMarkers(boolean removeAllMarkers, LinkedHashMap<String, Marker> mVesselsMarkerHash,
                                     List<Vessel> vessels, Marker selectedVessel) {
        Iterator<Map.Entry<String, Marker>> iter = mVesselsMarkerHash.entrySet().iterator();
        boolean found;
        int cont = 0;
        while (iter.hasNext()) {
            Map.Entry<String, Marker> e = iter.next();
            try {
                found = false;

                if (!removeAllMarkers) {

                    // Matching stops once cont reaches 10: after ten matched entries, later
                    // entries are no longer compared and fall through to removal even if their id
                    // is in vessels.
                    if (vessels != null && vessels.size() > 0 && cont < 10) {
                        for (Vessel vessel: vessels) {
                            if (e.getKey().equals(vessel.getId())) {
                                found = true;
                                cont++;
                                e.getValue().setVisible(false);
                            }
                        }
                    }

                    if (found)
                        continue;

                    // The selected marker's key is its snippet from
                    // MapFragmentBase.MARKER_SNIPPET_ID on, the same form used as hash key; a
                    // marker without a snippet is not treated as selected.
                    if (selectedVessel != null && selectedVessel.getSnippet() != null
                            && e.getKey().equals(selectedVessel.getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID))) {
                        e.getValue().setVisible(false);
                        continue;
                    }
                }
                // Any exception for an entry is logged. If it happens before iter.remove(), the
                // entry stays in the hash.
                e.getValue().remove();
                iter.remove();
            } catch (Exception e1) {
                Log.e(TAG, "Error removing marker " + e.getKey(), e1);
            }
        }
    }

    /**
     * Removes one marker by vessel id; an absent id does nothing. The hash entry is dropped even
     * when Marker.remove throws, so the id can take a new marker afterwards.
     */
    public static void removeMarker(String markerId, LinkedHashMap<String, Marker> mVesselsMarkerHash) {
        Marker marker = mVesselsMarkerHash.get(markerId);
        if (marker != null) {
            try {
                marker.remove();
            } catch (Exception e) {
                Log.d(TAG, "Vessel was selected - error removing marker");
            }
            mVesselsMarkerHash.remove(markerId);
            Log.d(TAG, "Vessel was selected - marker removed");
        }
    }

    /**
     * If vessel marker exists
     *
     * @param id
     * @param mVesselsMarkerHash
     * @return true if vessel is on the map
     */
    public static boolean isMarkerOnMap(String id, LinkedHashMap<String, Marker> mVesselsMarkerHash) {
        // Only the hash is checked: an entry counts as on the map even when its Marker is hidden.
        Marker m = mVesselsMarkerHash.get(id);
        return m != null ? true : false;
    }

    /**
     * Returns an icon for the vessel's voyage-information enrichment code, or null when the vessel
     * has no enrichment properties or EnrichmentUtils gives no code. The code is used as a
     * drawable resource name in this package. markerCache may be null, in which case every call
     * loads the resource again.
     */
    public static BitmapDescriptor getVoyageInformationBitmap(Context context, Vessel vessel, HashMap<String,
            BitmapDescriptor> markerCache) {
        BitmapDescriptor bitmap = null;
        int drawableId;
        // hasHeading takes part in the cache key only; it does not change which drawable is
        // loaded.
        boolean heading = vessel.hasHeading();

        String enrichment = EnrichmentUtils.getEnrichmentCode(context, vessel);

        FeaturePropertiesEnrichment f = vessel.getProperties().getEnrichment();

        if (f != null) {
            if (enrichment != null) {
                if (markerCache != null) {
                    // Keys take the form "E_" + heading flag + "_" + code; the "E_" prefix keeps
                    // them apart from the heading+colour keys AllVesselsMarkerTask stores in the
                    // same map.
                    bitmap = markerCache.get("E_" + String.valueOf(heading) + "_" + enrichment);
                }
                if (bitmap == null) {
                    drawableId = context.getResources().getIdentifier(enrichment, "drawable", context.getPackageName());
                    bitmap = BitmapDescriptorFactory.fromResource(drawableId);

                    if (markerCache != null) {
                        markerCache.put("E_" + String.valueOf(heading) + "_" + enrichment, bitmap);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Set the filter for vessel markers with for the specified filter
     *
     * @param context
     * @param mUserPosition
     * @param mVesselsMarkerHash
     * @param selectedFilter
     */
    public static AsyncTask<String, FilterMarker, List<MarkerOptions>> setVesselsMarkersFilter(Context context,
                                                                                               LatLng mUserPosition, LinkedHashMap<String, Marker> mVesselsMarkerHash, String selectedFilter) {
        // Starts a MarkersFilterTask over a copy of mVesselsMarkerHash and returns it so the
        // caller can cancel it.
        return new MarkersFilterTask(context, mUserPosition, mVesselsMarkerHash).execute(selectedFilter);
    }

    /**
     * Pairs a Marker with the visibility it should get; instances carry each decision from
     * MarkersFilterTask.doInBackground to onProgressUpdate on the UI thread.
     */
    public static class FilterMarker {
        private boolean isVisible;
        private Marker marker;

        private FilterMarker(boolean visible, Marker marker) {
            this.isVisible = visible;
            this.marker = marker;
        }
    }

    /**
     * Async Thread that updates the visibility of markers on the map by filter
     */
    private static class MarkersFilterTask extends AsyncTask<String, FilterMarker, List<MarkerOptions>> {

        private Context context;
        private LinkedHashMap<String, Marker> mVesselsMarkerHash;
        private LatLng userPosition;


        public MarkersFilterTask(Context context, LatLng userPosition, LinkedHashMap<String, Marker> mVesselsMarkerHash) {
            this.context = context;
            this.userPosition = userPosition;
            // The hash is copied when the task is built, on the calling thread, so the background
            // walk iterates this copy rather than the live map that marker tasks keep changing;
            // the Marker objects themselves are shared.
            this.mVesselsMarkerHash = new LinkedHashMap<>(mVesselsMarkerHash);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The toast is posted on the UI thread before the background pass starts; onCancelled
            // and onPostExecute post the closing event.
            BusHelper.post(new ToastEvent(true, null, "Filtering Vessels"));
        }

        @Override
        protected List<MarkerOptions> doInBackground(String... params) {
            String selectedFilter = params[0];
            FilterManager filterManager;
            boolean isMarkerVisible;
            boolean all = true;
            boolean favorites = true;
            boolean nearby = true;

            // All four filter lists are read once at the start of the pass and used for every
            // marker.
            LayersList filterGroupOfVessels = LayersUtils.getList("filter_group_of_vessels_list");
            LayersList filterVesselTypes = LayersUtils.getList("filter_vessel_types_list");
            LayersList filterSource = LayersUtils.getList("filter_data_source_list");
            LayersList filterVoyage = LayersUtils.getList("filter_voyage_information");

            List<LayersOption> listJSON;

            // Each of all, favorites and nearby starts true and is set false when the group list
            // contains option 1, 2 or 3 respectively.
            for (int i = 0; i < filterGroupOfVessels.getLayersList().size(); i++) {
                LayersOption layersOption = filterGroupOfVessels.getLayerItem(i);
                if (layersOption.getId().equals("1")) // All my Vessels=1
                    all = false;
                if (layersOption.getId().equals("2")) // List of favs=2
                    favorites = false;
                if (layersOption.getId().equals("3")) // Nearby vessels=3
                    nearby = false;
            }


            filterManager = new FilterManager(context);

            // When favorites or nearby is still true, every marker is hidden first, then only the
            // vessels from the favorites list and the nearby database query are shown again below,
            // and the task returns before the per-marker pass.
            if (favorites || nearby) {
                for (Iterator<Map.Entry<String, Marker>> iter = mVesselsMarkerHash.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry<String, Marker> e;
                    try {
                        // The task works on a copy of the hash taken on the UI thread. A failure
                        // from next() cancels the whole task instead of carrying on with a partial hide.
                        e = iter.next();
                    } catch (Exception ex) {
                        Log.d(TAG, "Stop AsyncTask execution due to concurrency on mVesselsMarkerHash");
                        cancel(true);
                        break;
                    }
                    publishProgress(new FilterMarker(false, e.getValue()));
                }
            }

            // The vessel type definitions are loaded once and passed to every type check.
            listJSON = LayersUtils.getListJSON(context, "vessel_types");

            if (favorites) {
                List<Vessel> favoritesList = FavoriteUtils.getFavoriteList();
                if (favoritesList != null) {
                    for (Vessel vessel : favoritesList) {
                        isMarkerVisible = true;
                        // Checks run in the order type, source, voyage; each runs only if its list
                        // has entries and the earlier checks passed, so an empty list lets every
                        // vessel through that check.
                        if (filterVesselTypes.getLayersList().size() != 0) {
                            isMarkerVisible = filterManager.isFilterType(vessel, listJSON);
                        }

                        if (filterSource.getLayersList().size() != 0) {
                            if (isMarkerVisible)
                                isMarkerVisible = filterManager.isFilterSource(vessel);
                        }

                        if (filterVoyage.getLayersList().size() != 0) {
                            if (isMarkerVisible) {

                                // The selected voyage-information list is reloaded for each vessel
                                // that reaches this check.
                                LayersList filter = LayersUtils.getSelectedVoyageInformation(context, "filter_voyage_information");
                                isMarkerVisible = filterManager.isEnrichment(vessel, filter);
                            }
                        }
                        // A favourite with no marker in the copy gives a null Marker here; the
                        // resulting exception is caught and logged in onProgressUpdate.
                        publishProgress(new FilterMarker(isMarkerVisible, mVesselsMarkerHash.get(vessel.getId())));
                    }
                }
            }

            if (nearby) {
                // Nearby vessels come from the local database around userPosition and go through
                // the same three checks as favourites.
                List<Vessel> nearbyDBVessels = NearbyUtils.getNearbyDbVessels(context, null, userPosition);
                if (nearbyDBVessels != null) {
                    for (Vessel vessel : nearbyDBVessels) {
                        isMarkerVisible = true;
                        if (filterVesselTypes.getLayersList().size() != 0) {
                            isMarkerVisible = filterManager.isFilterType(vessel, listJSON);

                        }

                        if (filterSource.getLayersList().size() != 0) {
                            if (isMarkerVisible)
                                isMarkerVisible = filterManager.isFilterSource(vessel);
                        }

                        if (filterVoyage.getLayersList().size() != 0) {
                            if (isMarkerVisible) {
                                LayersList filter = LayersUtils.getSelectedVoyageInformation(context, "filter_voyage_information");
                                isMarkerVisible = filterManager.isEnrichment(vessel, filter);
                            }
                        }
                        publishProgress(new FilterMarker(isMarkerVisible, mVesselsMarkerHash.get(vessel.getId())));
                    }
                }
            }

            // Both early returns give an empty list; results reach the map only through
            // publishProgress.
            if (favorites || nearby) {
                return new ArrayList<>();
            }

            if (mVesselsMarkerHash.isEmpty()) {
                return new ArrayList<>();
            }
            Log.d(TAG, "MarkerHash size: " + mVesselsMarkerHash.size());

            Iterator i = mVesselsMarkerHash.entrySet().iterator();

            // Reached only when favorites and nearby are both false; walks every copied entry and
            // stops as soon as the task is cancelled.
            while (i.hasNext() && !isCancelled()) {
                try {
                    Map.Entry e = (Map.Entry) i.next();
                    // With all still true and no type, source or voyage filter active, every
                    // marker is shown without loading its vessel.
                    if (all && filterVesselTypes.getLayersList().size() == 0 && filterSource.getLayersList().size() == 0
                            && filterVoyage.getLayersList().size() == 0) {
                        publishProgress(new FilterMarker(true, (Marker) e.getValue()));
                    } else {
                        // Vessel data comes from VesselHelper first and falls back to a direct SQL
                        // lookup limited by DateUtils.getQueryTime(48).
                        Vessel vessel = VesselHelper.getVesselFromDB(context, (String) e.getKey());
                        if (vessel == null) {
                            SQLVesselDataSource dBRef = new SQLVesselDataSource(context);
                            dBRef.open();
                            long dateLimit = DateUtils.getQueryTime(48);
                            vessel = dBRef.getVesselByIdIMS(dateLimit, (String) e.getKey());
                            dBRef.close();
                        }
                        // When no vessel is found the marker's visibility is left unchanged.
                        if (vessel == null) {
                            Log.d(TAG, "** FILTER: Vessel null on getVesselByIdDB");
                            continue;
                        }
                        // FilterManager combines the group flags, the user position and the vessel
                        // types list into the final visibility.
                        isMarkerVisible = filterManager.getFilterVisibility_2(context, vessel, userPosition, all, favorites, nearby, listJSON);
                        publishProgress(new FilterMarker(isMarkerVisible, (Marker) e.getValue()));
                    }
                } catch (Exception ex) {
                    // A failure on one entry is reported to Crashlytics and the loop moves on to
                    // the next entry.
                    Crashlytics.logException(ex);
                }
            }


            return new ArrayList<>();
        }

        @Override
        protected void onProgressUpdate(FilterMarker... markers) {
            //set new marker visibility

            try {
                // setVisible is called only when the state differs, so unchanged markers cause no
                // map update.
                if (markers[0].marker.isVisible() != markers[0].isVisible) {
                    markers[0].marker.setVisible(markers[0].isVisible);
                }
            } catch (Exception ex) {
                Log.e(TAG, "!! Error while changing marker visibility");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation posts a ToastEvent with both flags false; normal completion posts false
            // and true.
            BusHelper.post(new ToastEvent(false, false, null));
        }

        @Override
        protected void onPostExecute(List<MarkerOptions> markerOptionsList) {
            super.onPostExecute(markerOptionsList);
            BusHelper.post(new ToastEvent(false, true, null));
        }
    }


    /**
     * Async Thread that adds markers to the map
     */
    private static class AllVesselsMarkerTask extends AsyncTask<VesselPositions, MarkerOptions, List<MarkerOptions>> {

        private Context context;
        private GoogleMap mMap;
        private Marker selectedVessel;
        private boolean isMarkerInfoVisible;
        private boolean isTrackingEnabled;
        private boolean isSearchActive;
        private float currentZoomLevel;
        private LatLng userPosition;
        /**
         * The caller's live hash, not a copy: onProgressUpdate adds and replaces entries in it on
         * the UI thread.
         */
        private LinkedHashMap<String, Marker> mVesselsMarkerHash;
        private Timelapse mTimeLapse;
        /**
         * Reassigned in onPostExecute; as a field of this task, that does not change the reference
         * the caller passed in.
         */
        private LatLngBounds lastVisibleRegionBounds;
        Projection projection;
        /**
         * Set in onPreExecute only when a selected marker with a snippet exists and its info
         * window is visible; null otherwise.
         */
        String selectedVesselId;

        public AllVesselsMarkerTask(Context context, GoogleMap mMap, Marker selectedVessel,
                                    boolean isMarkerInfoVisible, boolean isTrackingEnabled, boolean isSearchActive,
                                    float currentZoomLevel, LatLng userPosition,
                                    LinkedHashMap<String, Marker> mVesselsMarkerHash, Timelapse mTimeLapse,
                                    LatLngBounds lastVisibleRegionBounds) {

            this.context = context;
            this.mMap = mMap;
            this.selectedVessel = selectedVessel;
            this.isMarkerInfoVisible = isMarkerInfoVisible;
            this.isTrackingEnabled = isTrackingEnabled;
            this.isSearchActive = isSearchActive;
            this.currentZoomLevel = currentZoomLevel;
            this.userPosition = userPosition;
            this.mVesselsMarkerHash = mVesselsMarkerHash;
            this.mTimeLapse = mTimeLapse;
            this.lastVisibleRegionBounds = lastVisibleRegionBounds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The projection and the selected id are read on the UI thread before the background
            // work starts.
            projection = mMap.getProjection();

            Log.d(TAG, "****AllVesselsMarkerTask");

            if (selectedVessel != null && selectedVessel.getSnippet() != null &&
                    isMarkerInfoVisible) {
                selectedVesselId = selectedVessel.getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID);
            }
        }

        @Override
        protected List<MarkerOptions> doInBackground(VesselPositions... params) {
            // Works on a copy so the loop does not iterate the caller's VesselPositions list.
            List<Vessel> vesselList = new ArrayList<>(params[0].getVesselList());
            // The icon cache lives for this run only, so each colour bitmap is tinted once per
            // batch.
            HashMap<String, BitmapDescriptor> markerCache = new HashMap<>();
            List<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();

            Log.d(TAG, "**** vesselList size: " + vesselList.size());

            //return true if we do not need to apply any filter
            boolean all = true;
            boolean favorites = true;
            boolean nearby = true;

            //get list of Filters - all types for vessels
            List<LayersOption> listJSON = LayersUtils.getListJSON(context, "vessel_types");

            //get type of Filter to apply. Default all:1
            LayersList filterGroupOfVessels = LayersUtils.getList("filter_group_of_vessels_list");
            // A missing group list is accepted here and leaves all three flags true.
            if (filterGroupOfVessels != null) {

                for (int i = 0; i < filterGroupOfVessels.getLayersList().size(); i++) {
                    LayersOption layersOption = filterGroupOfVessels.getLayerItem(i);

                    if (layersOption.getId().equals("1")) // All my Vessels=1
                        all = false;
                    if (layersOption.getId().equals("2")) // List of favs=2
                        favorites = false;
                    if (layersOption.getId().equals("3")) // Nearby vessels=3
                        nearby = false;
                }
            }

            LayersOption symbologyTypeSelected = LayersUtils.getSelectedSymbology(context);

            /**
             * Create the date range to filter vessels by date based on the lapse
             */
            DateTime minDateTime = new DateTime(mTimeLapse.getStartDateTime(), DateTimeZone.UTC);
            DateTime maxDateTime = new DateTime(mTimeLapse.getEndDateTime(), DateTimeZone.UTC);
            // A Joda Interval includes its start and excludes its end: with 10:00 to 12:00, a
            // position stamped exactly 12:00 is outside.
            Interval interval = new Interval(minDateTime.getMillis(), maxDateTime.getMillis(), DateTimeZone.UTC);

            /**
             * Used to generate an unique ID for each marker to manage them separately
             */
            DateTime dateTime = new DateTime();
            // One stamp per run: every marker id in this batch is "V", the same 19-character
            // dd/MM/yyyy HH:mm:ss text, then the vessel id.
            DateTimeFormatter dtf2 = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");

            Log.d(TAG, "minDateTime: " + minDateTime.toString());
            Log.d(TAG, "maxDateTime: " + maxDateTime.toString());

            //reload filter visibility one time
            boolean isCheckboxFilterEnabled = !FilterUtils.getFilterVisibility_Fast();
            boolean isVisibleOnMap;
            FilterManager filterManager = null;
            if (isCheckboxFilterEnabled || favorites) {
                filterManager = new FilterManager(context);
            }

            for (int i = 0; i < vesselList.size(); i++) {

                //this is to allow the task to be cancelled if needed
                if (isCancelled()) {
                    // On cancel the partial list is dropped; AsyncTask calls onCancelled rather
                    // than onPostExecute for a cancelled task.
                    return null;
                }

                Vessel vessel = vesselList.get(i);

                //building custom marker
                LatLng latLong = new LatLng(vessel.getProperties().getLat(), vessel.getProperties().getLon());
                String shipName = vessel.getProperties().getIdentity().getShipName();
                String stringToParse = vessel.getProperties().getTimestamp();
                String id = vessel.getId();
                DateTime dt = new DateTime(stringToParse, DateTimeZone.UTC);
                // A position outside the time-lapse window is still placed while a search is
                // active or while favorites is true.
                Boolean inPeriod = interval.contains(dt) || isSearchActive || favorites;
                if (!inPeriod) {
                    Log.d(TAG, "Vessel not added: " + vessel.getProperties().getIdentity().getShipName() + " - " + dt + " - " + stringToParse);
                    continue;
                }

                String markerId = "V" + dtf2.print(dateTime) + id;

                //adding new markers or changing the existing ones
                MarkerOptions marker = null;
                // The selected vessel always gets the white icon and default visibility, skipping
                // filters and symbology.
                if (selectedVesselId != null && selectedVesselId.equals(id)) {
                    marker = MapUtils.getMarkerOptions(latLong, markerId, BitmapDescriptorFactory.fromResource(vessel.getProperties().getHeading() != null ?
                                    R.drawable.ic_vessel_white : R.drawable.ic_vessel_white_noheading),
                            vessel.getProperties().getHeading() != null ? vessel.getProperties().getHeading().floatValue() : 0, shipName);
                } else {
                    //adding new markers or changing the existing ones
                    //create a new marker
                    marker = null;

                    // A missing heading gives rotation 0 and the no-heading drawable.
                    float heading = vessel.getProperties().getHeading() != null ? vessel.getProperties().getHeading().floatValue() : 0;
                    boolean isHeading = vessel.getProperties().getHeading() != null;

                    int drawableId = isHeading ? R.drawable.ic_vessel_black : R.drawable.ic_vessel_black_noheading;

                    isVisibleOnMap = true;
                    if (filterManager != null && (isCheckboxFilterEnabled || favorites)) {
                        isVisibleOnMap = filterManager.getFilterVisibility_2(context, vessel, userPosition, all, favorites, nearby, listJSON);
                    }

                    BitmapDescriptor vesselIcon = null;

                    // The symbology colour selects a tinted icon cached under the heading flag
                    // plus the colour integer; when the colour is null the plain black drawable is
                    // used.
                    Integer hexColor = SymbologyUtils.getSymbologyColor(context, vessel, symbologyTypeSelected);
                    vesselIcon = markerCache.get(String.valueOf(isHeading) + hexColor);
                    if (hexColor != null && vesselIcon == null) {
                        int resourceId = isHeading ? R.drawable.ic_vessel_symbology : R.drawable.ic_vessel_symbology_noheading;
                        Bitmap bitmap1 = BitmapUtils.changeBitmapColor(context, resourceId, hexColor);

                        vesselIcon = BitmapDescriptorFactory.fromBitmap(bitmap1);
                        markerCache.put(String.valueOf(isHeading) + hexColor, vesselIcon);
                    } else {
                        if (hexColor == null) {
                            vesselIcon = BitmapDescriptorFactory.fromResource(drawableId);
                        }
                    }

                    // With voyage-information symbology an enrichment icon replaces the colour
                    // icon when one exists; otherwise the colour or default icon stays.
                    if (symbologyTypeSelected.getId().equals("voyage_information")) {
                        BitmapDescriptor enrichmentIcon = getVoyageInformationBitmap(context, vessel, markerCache);
                        if (enrichmentIcon != null)
                            vesselIcon = enrichmentIcon;
                    }

                    marker = MapUtils.getMarkerOptions(latLong, markerId, vesselIcon, heading, shipName);
                    // Vessels rejected by the filters still get a marker, built hidden.
                    marker.visible(isVisibleOnMap);
                }

                markerOptionsList.add(marker);
                // Each marker goes to onProgressUpdate as soon as it is built rather than after
                // the whole list.
                publishProgress(marker);
            }

            // Only the local copy is cleared; the caller's list is untouched.
            vesselList.clear();

            return markerOptionsList;
        }

        @Override
        protected void onProgressUpdate(MarkerOptions... markers) {
            // this is to allow the task to be cancelled
            if (isCancelled()) {
                return;
            }

            // Below zoom 6.8 nothing is placed unless the my-vessels layer is on or a search is
            // active; tracking mode also skips placement.
            if (currentZoomLevel < 6.8f && !States.isMyVesselsEnabled() && !isSearchActive) {
                return;
            }

            if (isTrackingEnabled) {
                return;
            }

            DateTime dateTime = new DateTime();
            DateTimeFormatter dtf2 = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
            long dif = 0;
            // The key is the snippet from MARKER_SNIPPET_ID on, the same id used as hash key.
            String id = markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID);

            if (mVesselsMarkerHash != null && mVesselsMarkerHash.get(id) != null) {

                // The existing marker's snippet starts with "V" and a 19-character stamp, so
                // characters 1 to 19 hold the time it was built.
                String date = mVesselsMarkerHash.get(id).getSnippet().substring(1, 20);
                try {
                    // If parsing fails dif stays 0 and the new marker is skipped. Example: stamp
                    // 10:00:00 and now 10:01:30 give 90,000 ms, under 120,000, so the old marker
                    // stays; at 10:02:30 it is replaced.
                    DateTime previousTime = dtf2.parseDateTime(date);
                    dif = Math.abs(dateTime.getMillis() - previousTime.getMillis());
                } catch (Exception ex) {
                    //nothing
                }
                // skip markers placed less than 2 minutes ago
                if (dif < 1000 * 60 * 2) {
                    return;
                }
            }

            Marker marker;
            // An unknown vessel id gets a new marker; a known one is removed and added again with
            // the new options.
            if (!isMarkerOnMap(markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID), mVesselsMarkerHash)) {
                marker = mMap.addMarker(markers[0]);
                mVesselsMarkerHash.put(markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID), marker);
            } else {
                if (markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID).equals(selectedVesselId)) { //Vessel selected that needs to be updated
                    // For the selected vessel, a deselect event goes out for the old marker and a
                    // select event for the replacement, and selectedVessel is pointed at the new
                    // Marker.
                    BusHelper.post(new VesselSatelliteAction(false, selectedVessel));

                    removeMarker(markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID), mVesselsMarkerHash);
                    marker = mMap.addMarker(markers[0]);
                    Log.d(TAG, "Vessel was selected");
                    selectedVessel = marker;
                    BusHelper.post(new VesselSatelliteAction(true, selectedVessel));
                } else {
                    removeMarker(markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID), mVesselsMarkerHash);
                    marker = mMap.addMarker(markers[0]);
                }
                mVesselsMarkerHash.put(markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID), marker);
            }
            // this is to allow the task to be cancelled
            if (isCancelled()) {
                // A cancel that arrives during placement takes the new marker off the map; its
                // hash entry is left in place.
                marker.remove();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            BusHelper.post(new ToastEvent(false, false, null));

        }

        @Override
        protected void onPostExecute(List<MarkerOptions> markerOptionsList) {
            super.onPostExecute(markerOptionsList);

            lastVisibleRegionBounds = MapUtils.getVisibleRegionBounds(mMap);
            // context must be a HomeActivity; while it reports a search, MapUtils.showAllMarkers
            // is called with the whole hash.
            if (context != null && ((HomeActivity) context).isSearchGo()) {
                MapUtils.showAllMarkers(context, mMap, mVesselsMarkerHash, false, false);
            }
        }
    }

    /**
     * Async Thread that adds markers to the map
     */
    private class MyVesselsMarkerTask extends AsyncTask<VesselPositions, MarkerOptions, List<MarkerOptions>> {

        private GoogleMap mMap;
        private LatLngBounds lastVisibleRegionBounds;
        private LinkedHashMap<String, Marker> mVesselsMarkerHash;
        private Timelapse mTimeLapse;
        Projection projection;

        public MyVesselsMarkerTask(GoogleMap mMap, Timelapse mTimeLapse,
                                   LatLngBounds lastVisibleRegionBounds,
                                   LinkedHashMap<String, Marker> mVesselsMarkerHash) {

            this.mMap = mMap;
            this.mTimeLapse = mTimeLapse;
            this.lastVisibleRegionBounds = lastVisibleRegionBounds;
            this.mVesselsMarkerHash = mVesselsMarkerHash;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            projection = mMap.getProjection();
            // The "Setting Vessels" toast is closed in onPostExecute or onCancelled.
            BusHelper.post(new ToastEvent(true, null, "Setting Vessels"));
        }

        @Override
        protected List<MarkerOptions> doInBackground(VesselPositions... params) {
            List<Vessel> vesselList = new ArrayList<>(params[0].getVesselList());
            List<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
            // Visible bounds come from the projection captured on the UI thread in onPreExecute.
            LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;

            //building custom marker
            for (int i = 0; i < vesselList.size(); i++) {

                Vessel vessel = vesselList.get(i);
                LatLng latLong = new LatLng(vessel.getProperties().getLat(), vessel.getProperties().getLon());
                String shipName = vessel.getProperties().getIdentity().getShipName();
                String stringToParse = vessel.getProperties().getTimestamp();
                String id = vessel.getId();

                /**
                 * Create the date range to filter vessels by date based on the lapse
                 */
                DateTime minDateTime = new DateTime(mTimeLapse.getStartDateTime(), DateTimeZone.UTC);
                DateTime maxDateTime = new DateTime(mTimeLapse.getEndDateTime(), DateTimeZone.UTC);
                Interval interval = new Interval(minDateTime, maxDateTime);
                DateTime dt = new DateTime(stringToParse, DateTimeZone.UTC);

                // A vessel counts as one of the user's when the stored favorite_vessels_list
                // contains it.
                boolean isMyVessel = ((FavoriteList) StorageManager.getInstance().getData("favorite_vessels_list")).containsVessel(vessel);

                //adding new markers or changing the existing ones
                //create a new marker

                MarkerOptions marker = null;

                /**
                 * Used to generate an unique ID for each marker to manage them separately
                 */
                DateTime dateTime = new DateTime();
                DateTimeFormatter dtf2 = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");

                // All three conditions must hold: inside the visible bounds, inside the interval
                // (start inclusive, end exclusive) and a favourite.
                if (bounds.contains(latLong) && interval.contains(dt) && isMyVessel) {

                    String markerId = "V" + dtf2.print(dateTime) + id;

                    float heading = vessel.getProperties().getHeading() != null ? vessel.getProperties().getHeading().floatValue() : 0;
                    marker = MapUtils.getMarkerOptions(latLong, markerId, BitmapDescriptorFactory.fromResource(vessel.getProperties().getHeading() != null ?
                                    R.drawable.ic_vessel_black : R.drawable.ic_vessel_black_noheading),
                            heading, shipName);
                    markerOptionsList.add(marker);
                    publishProgress(marker);
                    vesselList.remove(i);
                }

                // this is to allow the task to be cancelled
                if (isCancelled()) {
                    break;
                }
            }
            return markerOptionsList;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            BusHelper.post(new ToastEvent(false, false, null));
        }

        @Override
        protected void onProgressUpdate(MarkerOptions... markers) {
            // Any existing marker for the id is removed first, so the hash holds one marker per
            // vessel.
            removeMarker(markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID), mVesselsMarkerHash);
            Marker marker = mMap.addMarker(markers[0]);
            mVesselsMarkerHash.put(markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID), marker);
        }

        @Override
        protected void onPostExecute(List<MarkerOptions> markerOptionsList) {
            super.onPostExecute(markerOptionsList);

            lastVisibleRegionBounds = MapUtils.getVisibleRegionBounds(mMap);
            // The toast's second flag is true only when at least one marker was placed.
            BusHelper.post(new ToastEvent(false, markerOptionsList.size() > 0, null));
        }
    }

    /**
     * Async Thread that adds one marker to the map when a vessel is selected from a name search
     */
    public static class MarkerTask extends AsyncTask<VesselPositions, MarkerOptions, List<MarkerOptions>> {
        private GoogleMap mMap;
        private Marker selectedVessel;
        private float currentZoomLevel;
        private LatLngBounds lastVisibleRegionBounds;
        private LinkedHashMap<String, Marker> mVesselsMarkerHash;
        boolean isToZoomIn = false;
        /**
         * Holds the last vessel handled in doInBackground; onPostExecute reads it without a null
         * check, so the input list must hold at least one vessel.
         */
        Vessel vessel;

        Projection projection;

        public MarkerTask(boolean isToZoomIn, GoogleMap mMap, Marker selectedVessel, float currentZoomLevel,
                          LatLngBounds lastVisibleRegionBounds, LinkedHashMap<String, Marker> mVesselsMarkerHash) {

            this.isToZoomIn = isToZoomIn;
            this.mMap = mMap;
            this.selectedVessel = selectedVessel;
            this.currentZoomLevel = currentZoomLevel;
            this.lastVisibleRegionBounds = lastVisibleRegionBounds;
            this.mVesselsMarkerHash = mVesselsMarkerHash;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            projection = mMap.getProjection();
            BusHelper.post(new ToastEvent(true, null, "Setting Vessels"));
        }

        @Override
        protected List<MarkerOptions> doInBackground(VesselPositions... params) {
            List<Vessel> vesselList = new ArrayList<Vessel>(params[0].getVesselList());
            List<MarkerOptions> markerOptionsList = new ArrayList<>();

            //building custom marker
            for (int i = 0; i < vesselList.size(); i++) {

                vessel = vesselList.get(i);
                LatLng latLong = new LatLng(vessel.getProperties().getLat(), vessel.getProperties().getLon());
                String shipName = vessel.getProperties().getIdentity().getShipName();
                String id = vessel.getId();

                //adding new markers or changing the existing ones
                //create a new marker
                MarkerOptions marker = null;

                /**
                 * Used to generate an unique ID for each marker to manage them separately
                 */
                DateTime dateTime = new DateTime();
                DateTimeFormatter dtf2 = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");

                // Uses the same "V" + stamp + id form as the other tasks, so onProgressUpdate can
                // cut the id from the snippet.
                String markerId = "V" + dtf2.print(dateTime) + id;

                float heading = vessel.getProperties().getHeading() != null ? vessel.getProperties().getHeading().floatValue() : 0;
                marker = MapUtils.getMarkerOptions(latLong, markerId, BitmapDescriptorFactory.fromResource(vessel.getProperties().getHeading() != null ?
                                R.drawable.ic_vessel_black : R.drawable.ic_vessel_black_noheading),
                        heading, shipName);
                markerOptionsList.add(marker);
                publishProgress(marker);
                vesselList.remove(i);

                // this is to allow the task to be cancelled
                if (isCancelled()) {
                    break;
                }
            }
            return markerOptionsList;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            BusHelper.post(new ToastEvent(false, false, null));
        }

        @Override
        protected void onProgressUpdate(MarkerOptions... markers) {
            // The old marker for the id is removed before the new one is stored, so the hash keeps
            // one marker per vessel.
            removeMarker(markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID), mVesselsMarkerHash);
            Marker marker = mMap.addMarker(markers[0]);
            mVesselsMarkerHash.put(markers[0].getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID), marker);
        }

        @Override
        protected void onPostExecute(List<MarkerOptions> markerOptionsList) {
            super.onPostExecute(markerOptionsList);
            lastVisibleRegionBounds = MapUtils.getVisibleRegionBounds(mMap);
            /**
             * Used to generate an unique ID for each marker to manage them separately
             */
            DateTime dateTime = new DateTime();
            DateTimeFormatter dtf2 = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
            BusHelper.post(new ToastEvent(false, markerOptionsList.size() > 0, null));
            // The marker is looked up by vessel id, and its snippet is rewritten with a fresh
            // stamp in the same "V" + stamp + id form.
            selectedVessel = mVesselsMarkerHash.get(vessel.getId());
            selectedVessel.setSnippet("V" + dtf2.print(dateTime) + vessel.getId());
            // MapClearAction(1) is posted before the camera move and the selection event.
            BusHelper.post(new MapClearAction(1));

            float zoom = currentZoomLevel;
            // isToZoomIn forces zoom 13; otherwise the zoom captured when the task was built is
            // kept.
            if (isToZoomIn)
                zoom = 13;

            BusHelper.post(new MapLocationAction(new LatLng(vessel.getProperties().getLat(), vessel.getProperties().getLon()), zoom, true));

            BusHelper.post(new VesselSatelliteAction(true, selectedVessel));
        }
    }
}
