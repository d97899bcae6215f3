package eu.europa.emsa.ims.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.geohash.ClusterGrid;
import eu.europa.emsa.ims.business.model.geohash.ClusterPositions;
import eu.europa.emsa.ims.eventBus.action.FeaturesClearEnabledAction;
import eu.europa.emsa.ims.eventBus.action.MapClearAction;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.HexagonClusterHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.NetworkHelper;
import eu.europa.emsa.ims.model.application.cluster_hexagon.MapLegendClusters;
import eu.europa.emsa.ims.popup.ClustersMapLegendPopup;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Clusters manager class: handles the clusters layer (use-case) background service calls and clustering generation.
 */
public class ClustersManager {

    /**
     * Tag for logging.
     */
    private static final String TAG = ClustersManager.class.getCanonicalName();

    /**
     * Helpers objects.
     */
    private Context mContext;
    private NetworkHelper networkHelper = NetworkHelper.getInstance();

    /**
     * Manager required objects.
     */
    private ClustersMapLegendPopup mClustersMapLegendPopup;
    private HexagonClusterHelper mHexagonClusterHelper;

    /**
     * Clusters visible area bounds.
     */
    private LatLngBounds mVisibleRegionBounds;

    /**
     * Holder for the clusters and the clusters timestamp (use-case)
     */
    private ClusterGrid mClusterGrid;
    /**
     * Starts at 0, so the first clustersMaxAgeReached() check is always true and the first grid is
     * always grouped.
     */
    private long mClustersTimeStamp;
    private HashMap<String, Long> mGroupedClusters;

    /**
     * Current map zoom level (use-case)
     */
    private float mCurrentZoomLevel = 4.0F;

    /**
     * Used to track clusters requests; cached clusters are reused within 6 min (360000 ms) of the last call
     */
    private long mLastClustersCallMillis = -1;
    /**
     * Blocks a second grid request while one is in flight. getClusters() clears it only on
     * IOException, so on success it must be reset through setmClusterGridsInCall().
     */
    private boolean mClusterGridsInCall = false;

    /**
     * Geohash precision used on clusters generation
     */
    private int mGeoHashPrecision = 2;

    /**
     * Async Task class used to generate the clusters layer on background (use-case)
     */
    private AsyncTask<ClusterGrid, MarkerOptions, List<MarkerOptions>> clusterTask;

    /**
     * To keep track of the map legend (use-case)
     */
    private boolean wasMapLegendOpened = false;

    /**
     * Constructor to create map clusters manager object
     */
    public ClustersManager(final Context context, final LatLngBounds bounds, final float zoomLevel) {
        this.mContext = context;
        this.mVisibleRegionBounds = bounds;
        this.mCurrentZoomLevel = zoomLevel;
    }

    /**
     * Checks if recent cluster service data is available locally otherwise calls getClusters() to store them
     */
    public void generateClusters(final int clustersPrecision, final float zoomLevel, final boolean disabled, final boolean clearingInProgress, final GoogleMap map) {
        // A disabled layer returns before any map layer is cleared.
        if (disabled) {
            return;
        } else {
            //clear map layers
            BusHelper.post(new MapClearAction(2));
        }

        LogHelper.info("clusters", "Generating clusters precision: " + clustersPrecision);
        Log.d("MapFragmentBase", "GenerateClusters: " + clustersPrecision + " Zoom: " + zoomLevel);
        // Only precision above 2 shows the loading toast, cancels a running grouping task and is
        // skipped while clearing.
        if (clustersPrecision > 2) {
            //Skip while markers are being cleared
            if (clearingInProgress) {
                return;
            }

            BusHelper.post(new ToastEvent(true, null, mContext.getString(R.string.load_msg_clusters)));
            BusHelper.post(new MapClearAction(1));
            if (clusterTask != null) {
                clusterTask.cancel(true);
            }
        }

        // This value is replaced by 4 whenever a ClusterTask runs.
        mGeoHashPrecision = clustersPrecision;
        final long currentTimestamp = System.currentTimeMillis();
        // 360000 ms is 6 minutes. With the initial -1 the difference is huge, so the period check
        // fails and the -1 test below also rejects it.
        final boolean withinLastClusterCallPeriod = (currentTimestamp - mLastClustersCallMillis) <= 360000L;

        //check if the clustergrid object exists and was loaded within the call period
        if(mClusterGrid != null && mLastClustersCallMillis != -1 && withinLastClusterCallPeriod) {
          //load cluster data from clustergrid
          LogHelper.info(ClustersManager.TAG, "Loading clusters");
          setCluster(mClusterGrid, map, zoomLevel);
        } else {
          //getClusterGrid call from REST service
          getClusters();
        }
    }

    private void getClusters() {
        Log.d(TAG, "getClusters()");
        // Returns without a message when a request is already in flight.
        if (mClusterGridsInCall) {
            return;
        }

        // check network
        if (!networkHelper.isConnected()) {
            Toast.makeText(mContext, mContext.getString(R.string.no_connection_clusters), Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the request, so a second call made while this one is still running is
        // ignored.
        mClusterGridsInCall = true;

        try {
            LogHelper.info(TAG, "Get Clusters");
            // No grid is returned here. mClusterGrid and mLastClustersCallMillis have to be filled
            // through their setters before the cache path is used.
            ApiManager.getGeoHashGrid();

            //Show progress dialog
            BusHelper.post(new ToastEvent(true, null, mContext.getString(R.string.load_msg_clusters)));
        } catch (IOException e) {
            LogHelper.error(TAG, "Error getting clusters", e);
            BusHelper.post(new ToastEvent(false, false, null));
            mClusterGridsInCall = false;
        }
    }

    /**
     * If cluster data was grouped and still valid (not surpassing the clusters save time),
     * create the clusters hexagonType layer from grouped data
     */
    public void setCluster(ClusterGrid clusterGrid, GoogleMap map, float zoomLevel) {
        Log.d(TAG, "setCluster()");
        mCurrentZoomLevel = zoomLevel;


        // Grouping runs again when no groups exist or the timestamp is older than the
        // maximum age. Otherwise the existing groups are reused.
        if (mGroupedClusters == null || this.clustersMaxAgeReached()) {
            BusHelper.post(new ToastEvent(true, null, mContext.getString(R.string.setting_msg_clusters)));
            if (clusterTask != null) { clusterTask.cancel(true); }
            // AsyncTask.execute must be called on the main thread.
            this.clusterTask = new ClusterTask(map).execute(clusterGrid);
        }
        else {
            initHexagonClustering(map);
        }
    }

    /**
     * Removes clusters hexagonType layer from the map.
     */
    public void removeClusters() {
        if (clusterTask != null) { clusterTask.cancel(true); }
        if (mHexagonClusterHelper != null) { mHexagonClusterHelper.removeHexagonGrid(false); }
    }

    /**
     * The map is destroyed: its hexagon helper stops listening.
     */
    public void onDestroy() {
        if (mHexagonClusterHelper != null) { BusHelper.eventBusUnregister(mHexagonClusterHelper); }
    }

    /**
     * Occurs when the clusters legend map button is clicked
     */
    public void createClustersMapLegend(List<MapLegendClusters> listChkBoxItems, ImageButton btnMapLegend) {
        Log.d(TAG, "CREATE - wasMapLegendOpened: " + wasMapLegendOpened);

        // The popup is built once. Later calls do nothing, even with a different item list.
        if (mClustersMapLegendPopup == null) {
            final int[] location = new int[2];
            btnMapLegend.getLocationOnScreen(location);
            mClustersMapLegendPopup = new ClustersMapLegendPopup(mContext, btnMapLegend, listChkBoxItems, location);

            // The popup is toggled only when it is created, and only if the legend was not open
            // before.
            if (!wasMapLegendOpened) {
                mClustersMapLegendPopup.toggleVisibility();
            }
        }
    }

    /**
     * Initializes the clustering of positions based on the geohash precision value
     */
    private void initHexagonClustering(GoogleMap map) {
        Log.d(TAG, "initHexagonClustering()");

        // The helper keeps the groups it was built with. ClusterTask sets it to null so that new
        // groups get a new helper.
        if (mHexagonClusterHelper == null) {
            //initialize cluster hexagonType helper class and generate clusters
            mHexagonClusterHelper = new HexagonClusterHelper(map, mContext, mVisibleRegionBounds, mGroupedClusters, mGeoHashPrecision);
            mHexagonClusterHelper.setZoom(mCurrentZoomLevel);
            mHexagonClusterHelper.setAreaBounds(MapUtils.getVisibleRegionBounds(map, 2.0));
            mHexagonClusterHelper.generateClusters(false);
        } else {
            mHexagonClusterHelper.setZoom(mCurrentZoomLevel);
            mHexagonClusterHelper.setAreaBounds(MapUtils.getVisibleRegionBounds(map, 2.0));
            mHexagonClusterHelper.generateClusters(true);
        }
    }

    /**
     * Verifies if the cluster values saving time has been surpassed
     *
     * @return true if the saved cluster values are older than the maximum age, false otherwise
     */
    private boolean clustersMaxAgeReached() {
        DateTime currentTime = new DateTime();
        long difference = currentTime.getMillis() - mClustersTimeStamp;
        // 15000000 ms is 250 minutes.
        return difference > 15000000L;
    }

    public static String getTAG() {
        return TAG;
    }

    public ClusterGrid getmClusterGrid() {
        return mClusterGrid;
    }

    public void setmClusterGrid(ClusterGrid mClusterGrid) {
        this.mClusterGrid = mClusterGrid;
    }

    public long getmLastClustersCallMillis() {
        return mLastClustersCallMillis;
    }

    public void setmLastClustersCallMillis(long mLastClustersCallMillis) {
        this.mLastClustersCallMillis = mLastClustersCallMillis;
    }

    public boolean ismClusterGridsInCall() {
        return mClusterGridsInCall;
    }

    public void setmClusterGridsInCall(boolean mClusterGridsInCall) {
        this.mClusterGridsInCall = mClusterGridsInCall;
    }


    /**
     * Class that groups the cluster positions on background and then creates the clusters hexagonType layer
     */
    private class ClusterTask extends AsyncTask<ClusterGrid, MarkerOptions, List<MarkerOptions>> {

        Projection projection;
        GoogleMap gMap;
        HashMap<String, Long> groupedClusters;

        public ClusterTask(GoogleMap map) {
            this.gMap = map;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //set geohash precision used to group the cluster positions
            mGeoHashPrecision = 4;
            // The projection is read in onPreExecute because GoogleMap must be used on the main
            // thread.
            this.projection = gMap.getProjection();
            Log.d(TAG, "ClusterTask");

            BusHelper.post(new FeaturesClearEnabledAction(true));
        }

        @Override
        protected List<MarkerOptions> doInBackground(ClusterGrid... clusterGrid) {
            List<ClusterPositions> clusterPositions = clusterGrid[0].getClusterPositions();

            // This runs on a background thread; the manager fields are set in onPostExecute.
            groupedClusters = MapUtils.getGroupedClusters(clusterPositions, mGeoHashPrecision);

            // The result list is not used. The grouped data goes through groupedClusters.
            return null;
        }

        @Override
        protected void onProgressUpdate(MarkerOptions... markerOptions) {
            super.onProgressUpdate(markerOptions);
        }

        @Override
        protected void onPostExecute(List<MarkerOptions> markersList) {
            super.onPostExecute(markersList);

            mGroupedClusters = groupedClusters;
            mClustersTimeStamp = new DateTime().getMillis();
            // The helper of the older groups takes its hexagons off the map and stops listening.
            if (mHexagonClusterHelper != null) {
                mHexagonClusterHelper.removeHexagonGrid(true);
                BusHelper.eventBusUnregister(mHexagonClusterHelper);
            }
            mHexagonClusterHelper = null;

            // dismiss the progress dialog
            BusHelper.post(new ToastEvent(false, true, null));

            //create the clusters hexagonType layer
            initHexagonClustering(gMap);
        }
    }

    public ClustersMapLegendPopup getClustersMapLegendPopup() {
        return mClustersMapLegendPopup;
    }

    public void setClustersMapLegendPopup(ClustersMapLegendPopup mClustersMapLegendPopup) {
        this.mClustersMapLegendPopup = mClustersMapLegendPopup;
    }

    public boolean wasMapLegendOpened() {
        return wasMapLegendOpened;
    }

    public void setWasMapLegendOpened(boolean wasMapLegendOpened) {
        this.wasMapLegendOpened = wasMapLegendOpened;
    }
}
