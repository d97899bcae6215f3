/*
 * Shows a map whose base tiles come from Bing instead of Google, and can download the visible area
 * for offline use. getUrlTileProvider hands out an online Bing or fisheries provider when
 * connected, or an offline Bing provider otherwise. CacheTiles posts a map snapshot on the event
 * bus, lists the tiles covering the visible bounds at every second zoom level from the current
 * one, and passes the list to an AsyncTask that fetches, stores and reports each tile.
 */
package eu.europa.emsa.ims.fragment.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileProvider;

import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.eventBus.action.OfflineAreaPhotoAction;
import eu.europa.emsa.ims.eventBus.event.OfflineAreaProgressEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.NetworkHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.map.BingOfflineTileProvider;
import eu.europa.emsa.ims.map.BingTileProvider;
import eu.europa.emsa.ims.map.FisheriesTileProvider;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.map.model.MapTilePoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bing Map provider
 */
public class BingMapFragment extends MapFragmentBase {

    private final String TAG = getClass().getCanonicalName();
    private static final String ARG_LOCATION = "arg_location";
    private static final String ARG_ZOOM = "arg_zoom";
    /**
     * Key of the map type argument; both the online BingTileProvider and the download task read
     * it, so cached tiles match the map type on screen.
     */
    private static final String MAP_TYPE = "map_type";

    NetworkHelper networkHelper = NetworkHelper.getInstance();
    private OfflineAreaCacheTask mCacheTask;

    //When you need to add some parameter to map use this static method to create map instance
    public static BingMapFragment newInstance(Location location, Float currentZoomLevel, int mapType) {
        // currentZoomLevel must not be null, since putFloat unboxes it.
        BingMapFragment fragment = new BingMapFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION, location);
        args.putFloat(ARG_ZOOM, currentZoomLevel);
        args.putInt(MAP_TYPE, mapType);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Cancel the running cache task
     */
    public void cancelCacheTiles() {
       // Requires CacheTiles to have run first, as only it assigns mCacheTask; cancel(true) may
       // interrupt the worker.
       mCacheTask.cancel(true);
    }
    /**
     * Map cache
     */
    public void CacheTiles() {
        // Without a map there are no visible bounds to read, so nothing is downloaded and no
        // snapshot is taken.
        if (mMap == null) {
            return;
        }

        // isRunning is set in onPreExecute and cleared when the task ends, so only a task still
        // downloading is cancelled before the field is replaced.
        if (mCacheTask != null && mCacheTask.isRunning)
           mCacheTask.cancel(true);
        //An AsyncTask can only be executed once, so always use a new one
        mCacheTask = new OfflineAreaCacheTask();

        CaptureMapSnapshot();
        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        // Fractional zoom is truncated, e.g. 14.7 becomes 14; with step 2 and an exclusive limit
        // of 20 the levels are 14, 16 and 18, and a start of 20 or more gives an empty list.
        int zoomLevelFrom = (int)mCurrentZoomLevel;
        int zoomLevelTo = 20;
        int tilesStep = 2;

        //First time set tiles to current zoom
        Point topRight = MapUtils.getTileNumber(bounds.northeast.latitude, bounds.northeast.longitude, zoomLevelFrom);
        Point bottomLeft = MapUtils.getTileNumber(bounds.southwest.latitude, bounds.southwest.longitude, zoomLevelFrom);

        List<MapTilePoint> tiles = new ArrayList<>();

        //Add tiles for each zoom level
        for (int zoomLevel = zoomLevelFrom; zoomLevel < zoomLevelTo; zoomLevel += tilesStep) {
            // The first level uses the visible bounds; each later level adjusts the bounds left by
            // the previous pass, not the original ones.
            if (zoomLevel > zoomLevelFrom) {

                //Only tile position is changed in increase zoom
                bounds = MapUtils.adjustBoundsForZoomLevel(bounds, zoomLevel);
                topRight = MapUtils.getTileNumber(bounds.northeast.latitude, bounds.northeast.longitude, zoomLevel);
                bottomLeft = MapUtils.getTileNumber(bounds.southwest.latitude, bounds.southwest.longitude, zoomLevel);
            }

            // Tile y grows southward, so y runs from the top right tile down to the bottom left;
            // e.g. bottomLeft (10,7) and topRight (12,5) give x 10..12 by y 5..7, which is 9
            // tiles.
            for (int x = bottomLeft.x; x <= topRight.x; x++) {
                for (int y = topRight.y; y <= bottomLeft.y; y++) {
                    tiles.add(new MapTilePoint(x, y, zoomLevel));
                }
            }
        }

        // execute runs onPreExecute right away on this thread, then doInBackground with this list
        // on a worker.
        mCacheTask.execute(tiles);
    }

    /**
     * Capture Map Screen shot
     */
    private void CaptureMapSnapshot(){

        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                BusHelper.post(new OfflineAreaPhotoAction(bitmap));
            }
        };
        mMap.snapshot(callback);
    }

    /**
     * Get params fetched from start
     * @param savedInstanceState
     */
    @Override
    protected void initialization(Bundle savedInstanceState) {
        super.initialization(savedInstanceState);

        mCameraLocation = getArguments().getParcelable(ARG_LOCATION);
        mCameraZoom = getArguments().getFloat(ARG_ZOOM);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mCacheTask!=null && mCacheTask.isRunning)
            mCacheTask.cancel(true);
    }

    /**
     * Set Bing Tile provider and set network as needed
     */
    @Override
    protected TileProvider getUrlTileProvider(boolean isFisheriesLayer, String url) {

        // When online, the fisheries layer uses its URL and any other layer uses Bing with the
        // argument map type; offline, every layer, fisheries included, gets the offline Bing
        // provider.
        if (networkHelper.isConnected()) {
            return isFisheriesLayer ? new FisheriesTileProvider(url) : new BingTileProvider(getArguments().getInt(MAP_TYPE));
        }

        return new BingOfflineTileProvider();
    }

    /**
     * Get google MAP TYpe
     */
    @Override
    protected int getGoogleMapType() {
        // No Google base map, so only the provider tiles are drawn.
        return GoogleMap.MAP_TYPE_NONE;
    }

    /**
     * Async task for cache area
     */
    private class OfflineAreaCacheTask extends AsyncTask<List<MapTilePoint>, OfflineAreaProgressEvent, Void> {

        String endPoint;
        boolean isRunning;
        Projection projection;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            projection = mMap.getProjection();
            endPoint = ApiManager.getBaseUrl();
            isRunning = true;
        }

        @Override
        protected Void doInBackground(List<MapTilePoint>... params) {
            List<MapTilePoint> tiles = params[0];
            int totalCount = tiles.size();
            int currentCount = 0;

            for (MapTilePoint tilePoint : tiles) {

                // The storage key joins x, y and zoom with "_", e.g. x=12, y=5, zoom=7 gives
                // "12_5_7", so no two tiles share a key.
                String imgKey = tilePoint.x + "_" + tilePoint.y + "_" + tilePoint.zoom;
                String tileUrl = BingTileProvider.getBingTileUrl(tilePoint.x, tilePoint.y, tilePoint.zoom, getArguments().getInt(MAP_TYPE));

                try {
                    // The whole body is read into memory; on IOException the tile is logged and
                    // skipped, but still counted below.
                    byte[] bytes = RestAsyncHttpClient.doNetworkGetRequest(tileUrl).body().bytes();

                    saveTileToStorage(bytes, imgKey, true);

                } catch (IOException e) {
                    LogHelper.error(TAG, "Error getting tile!", e);
                }

                currentCount++;
                // One event per tile, e.g. 9 tiles give 1/9 through 9/9; onProgressUpdate posts
                // each on the main thread.
                publishProgress(new OfflineAreaProgressEvent(totalCount, currentCount));

                // Cancellation is checked after each tile, so the tile in progress is still saved
                // and reported.
                if (isCancelled()) {
                    break;
                }
            }

            return null;
        }

        /**
         * If task is canceled reset isRunning
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            isRunning = false;
        }

        @Override
        protected void onProgressUpdate(OfflineAreaProgressEvent... values) {
            BusHelper.post(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            isRunning = false;
        }

        /**
         * Save fetched map tile into storage
         *
         * @param bytes
         * @param key
         * @param isVesselData
         */
        private void saveTileToStorage(byte[] bytes, String key, boolean isVesselData) {
            // Empty bodies are not stored, and an existing file with the same key is kept, so
            // caching an area again only fills in missing tiles.
            if (bytes.length > 0) {
                if (!StorageManager.getInstance().isMapFileInStorage(key, isVesselData)) {
                    StorageManager.getInstance().storeMapData(bytes, key, isVesselData);
                }
            }
        }
    }

}
