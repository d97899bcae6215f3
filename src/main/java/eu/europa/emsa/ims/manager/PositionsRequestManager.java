/*
 * Tracks vessel-position requests for the map and repeats them every three minutes. Each request
 * gets a sequential id; a flag per id records whether it is still live, an optional bounding box
 * per id is kept for replay, and marker AsyncTasks and drawn polygons are held so cancel can stop
 * and remove them. refreshPositions starts a self-rescheduling Handler loop whose refresh step
 * sends every stored box back to VesselMarkerHelper with the age of the current cycle, and cancel
 * stops that loop and empties every collection.
 */
package eu.europa.emsa.ims.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.LongSparseArray;

import com.google.android.gms.maps.model.Polygon;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.helper.VesselMarkerHelper;

import java.util.ArrayList;
import java.util.List;

public class PositionsRequestManager {
    private static final String TAG = PositionsRequestManager.class.getCanonicalName();

    /**
     * 1000 × 60 × 3 = 180000 ms between refreshes.
     */
    private static final int POSITIONS_REFRESH_DELAY = 1000 * 60 * 3; // 3 minutes (refresh map vessels)

    /**
     * Refresh handler
     */
    private Handler mRefreshHandler;
    /**
     * Refresh runnable
     */
    private Runnable mRefreshRunnable;

    /**
     * Contains all polygons
     */
    private List<Polygon> mPolygonList = new ArrayList<>();

    /**
     * Keyed by request id, as are the two arrays below.
     */
    private LongSparseArray<AsyncTask> mMarkersTaskArray = new LongSparseArray<>();
    private LongSparseArray<Boolean> mPositionsRequestArray = new LongSparseArray<>();
    /**
     * Set on each refreshPositions call, and refresh measures request age from it; only the
     * runnable started there calls refresh, so it is set by then.
     */
    private Long mPositionsRequestTimestamp;
    private LongSparseArray<List<Double>> mLocationRequestArray = new LongSparseArray<>();
    /**
     * Next id to hand out; it is never reset, so ids stay distinct even after clearRequests.
     */
    private Long mRequestsCount = 0L;

    private TrackingManager mTrackingManager;

    public PositionsRequestManager(TrackingManager trackingManager) {
        mTrackingManager = trackingManager;
    }

    /**
     * Clear locations, polygons and requests and cancel the markers tasks
     */
    public void cancel() {
        if (mRefreshHandler != null) {
            // Passing null removes every pending callback and message, which stops the refresh
            // loop.
            mRefreshHandler.removeCallbacksAndMessages(null);
        }

        clearLocations();
        clearPolygons();
        clearRequests();

        // Tasks are cancelled before the array is emptied; clearing first would drop them without
        // cancelling.
        cancelMarkersTasks();
        clearMarkersTask();
    }

    public void refreshPositions() {
        // Each call resets the age baseline, drops the earlier loop and starts a new one on the
        // calling thread's Looper; creating a Handler on a thread without a Looper throws.
        mPositionsRequestTimestamp = System.currentTimeMillis();

        if (mRefreshHandler != null && mRefreshRunnable != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }

        mRefreshHandler = new Handler();
        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "refresh()");
                refresh();
                // The runnable posts itself again after every run, even when refresh returned
                // early, so the loop goes on until the handler's callbacks are removed.
                mRefreshHandler.postDelayed(this, POSITIONS_REFRESH_DELAY);
            }
        };
        mRefreshHandler.postDelayed(mRefreshRunnable, POSITIONS_REFRESH_DELAY);
    }

    /**
     * Refresh vessel position data
     */
    private void refresh() {
        // Refresh is skipped while the app is in the background, when no box is stored, or while
        // the tracking manager reports ACQ as active.
        if (IMSApplication.isAppBackground()) return;
        if (mLocationRequestArray == null || mLocationRequestArray.size() == 0) return;
        if (mTrackingManager.isACQActive()) return;

        for (int i = 0; mLocationRequestArray.size() > i; i++) {
            // The box is read in the order addLocation stored it: minX, minY, maxX, maxY.
            Double minX = mLocationRequestArray.valueAt(i).get(0);
            Double minY = mLocationRequestArray.valueAt(i).get(1);
            Double maxX = mLocationRequestArray.valueAt(i).get(2);
            Double maxY = mLocationRequestArray.valueAt(i).get(3);

            // On the first cycle this is about 180000 ms, and it grows by that much each cycle
            // until refreshPositions resets the timestamp.
            Long requestAge = System.currentTimeMillis() - mPositionsRequestTimestamp;

            VesselMarkerHelper.requestPositions(minX, minY, maxX, maxY, requestAge, this, false);
        }
    }

    /**
     * Add polygon to polygons list
     */
    public void addPolygon(Polygon polygon) {
        mPolygonList.add(polygon);
    }

    /**
     * Remove all polygons from map
     */
    public void clearPolygons() {
        for (Polygon polygon : mPolygonList) {
            polygon.remove();
        }
        mPolygonList.clear();
        mPolygonList = new ArrayList<>();
    }

    public Long addRequest(double minX, double minY, double maxX, double maxY, boolean isToAddToLocation) {
        // Marks the current id live before the counter moves on.
        mPositionsRequestArray.put(mRequestsCount, true);
        if (isToAddToLocation) {
            addLocation(mRequestsCount, new LocationRequest(minX, minY, maxX, maxY));
        }
        // Post-increment returns the id just used: the first call returns 0 and leaves the counter
        // at 1.
        return mRequestsCount++;
    }

    public void cancelRequests() {
        for (int i = 0; mPositionsRequestArray.size() > i; i++) {
            // Ids are kept but marked false, so isRequestCancelled reports true for them.
            mPositionsRequestArray.setValueAt(i, false);
        }
    }

    public boolean isRequestCancelled(Long requestId) {
        if (mPositionsRequestArray != null && mPositionsRequestArray.size() != 0) {
            try {
                // An unknown id makes get return null and unboxing it throws, which the catch
                // turns into true; an empty array also counts as cancelled, so every id reads as
                // cancelled after cancel.
                return !mPositionsRequestArray.get(requestId);
            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    private void clearRequests() {
        mPositionsRequestArray.clear();
        mPositionsRequestArray = new LongSparseArray<>();
    }

    public void addMarkersTask(Long requestId, AsyncTask task) {
        mMarkersTaskArray.put(requestId, task);
    }

    private void removeMarkersTask(Long requestId) {
        mMarkersTaskArray.remove(requestId);
    }

    private void cancelMarkersTasks() {
        for (int i = 0; mMarkersTaskArray.size() > i; i++) {
            mMarkersTaskArray.valueAt(i).cancel(true);
        }
    }

    private void clearMarkersTask() {
        mMarkersTaskArray.clear();
        mMarkersTaskArray = new LongSparseArray<>();
    }

    private boolean isMarkerTaskCancelled(Long requestId) {
        return mMarkersTaskArray.get(requestId) != null;
    }

    /**
     * Stores the box as a four-element list so refresh can read it by position.
     */
    private void addLocation(Long requestId, LocationRequest location) {
        List<Double> positionsList = new ArrayList<>();

        positionsList.add(location.getMinX());
        positionsList.add(location.getMinY());
        positionsList.add(location.getMaxX());
        positionsList.add(location.getMaxY());

        mLocationRequestArray.put(requestId, positionsList);
    }

    public void clearLocations() {
        mLocationRequestArray.clear();
    }

    /**
     * Holds a bounding box only long enough for addLocation to copy it into a list.
     */
    private class LocationRequest {
        private Double minX;
        private Double minY;
        private Double maxX;
        private Double maxY;

        public LocationRequest(Double minX, Double minY, Double maxX, Double maxY) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }

        public Double getMinX() {
            return minX;
        }

        public void setMinX(Double minX) {
            this.minX = minX;
        }

        public Double getMinY() {
            return minY;
        }

        public void setMinY(Double minY) {
            this.minY = minY;
        }

        public Double getMaxX() {
            return maxX;
        }

        public void setMaxX(Double maxX) {
            this.maxX = maxX;
        }

        public Double getMaxY() {
            return maxY;
        }

        public void setMaxY(Double maxY) {
            this.maxY = maxY;
        }
    }
}
