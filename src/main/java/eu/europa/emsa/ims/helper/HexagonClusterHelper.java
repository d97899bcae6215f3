/*
 * Groups geohash-keyed counts into a staggered grid of cells covering the world and draws each
 * non-empty cell on a Google Map as a tinted ground overlay with a marker showing its count.
 * generateClusters picks the cell size from the zoom, then either runs HexagonGridTask, which
 * builds a quad tree of geohash points, counts the points under each cell in the background and
 * then starts DrawHexagonGridTask, or, when cells of the same size already exist, runs
 * DrawHexagonGridTask alone. The draw task derives color bands from the mean and spread of the
 * counts, posts a legend, and hands each cell inside mAreaBounds to the main thread for drawing.
 * Cells, counts, overlays and markers live in maps keyed by cell center and shared by both tasks,
 * with mMapClusterHexagon also serving as their lock. A color scheme change received over the
 * event bus redraws the kept cells with the new palette.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.hsr.geohash.GeoHash;
import ch.hsr.geohash.WGS84Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.quadtree.PointQuadTree;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.eventBus.action.ClustersColorSchemeChangeAction;
import eu.europa.emsa.ims.eventBus.event.MapLegendButtonEvent;
import eu.europa.emsa.ims.eventBus.event.MapLegendEvent;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.model.application.cluster_hexagon.ClusterHexagon;
import eu.europa.emsa.ims.model.application.cluster_hexagon.ColorScheme;
import eu.europa.emsa.ims.model.application.cluster_hexagon.GeoHashQuad;
import eu.europa.emsa.ims.model.application.cluster_hexagon.MapLegendClusters;
import eu.europa.emsa.ims.utils.BitmapUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HexagonClusterHelper {

    private static final String TAG = HexagonClusterHelper.class.getCanonicalName();
    /**
     * Path passed to HexagonClusterColorsHelper to load the list of color schemes, shared by the
     * instance palette and the static id lookups.
     */
    private static final String JSON_CLUSTERS = "clusters/cluster_templates";

    /**
     * Zoom levels strictly above this use 192 cells per row and latList_192; this value and below
     * use 96 and latList_96.
     */
    public static final float ZOOM_CLUSTER_SIZE_CHANGE = 4.7f;

    public static final Double HEXAGON_32 = 32d;
    public static final Double HEXAGON_96 = 96d;
    public static final Double HEXAGON_192 = 192d;

    /**
     * Geohash strings already counted into some cell during the current build, so each adds to at
     * most one cell; generateTreeGeoHash replaces it at the start of every build.
     */
    private HashMap<String, String> mMapGeoHash = new LinkedHashMap<>();
    /**
     * Cells with a count above zero, keyed by center. It is also the lock shared by the build and
     * removeHexagonGrid, and a non-empty map lets generateClusters go straight to drawing.
     */
    private HashMap<LatLng, ClusterHexagon> mMapClusterHexagon = new LinkedHashMap<>();
    /**
     * One BitmapDescriptor per color, built on first use and kept for the life of this helper.
     */
    private HashMap<Integer, BitmapDescriptor> mMapColors = new LinkedHashMap<>();
    private HashMap<LatLng, GroundOverlayOptions> mMapGroundOverlayOptions = new LinkedHashMap<>();
    /**
     * Overlays currently on the map; a center present here is not drawn again.
     */
    private HashMap<LatLng, GroundOverlay> mMapGroundOverlay = new LinkedHashMap<>();
    private HashMap<LatLng, Marker> mMapMarker = new LinkedHashMap<>();
    /**
     * Count per cell center, written while counting and read back by getHexagonCount and
     * getColorSchemeStep; cleared together with mMapClusterHexagon.
     */
    private HashMap<LatLng, Integer> mMapHexagonCount = new LinkedHashMap<>();

    /**
     * Geohash points placed at their decoded positions, searched once per cell while counting.
     */
    private PointQuadTree<GeoHashQuad> mTreeGeoHash;
    /**
     * Non-empty cells, searched by the draw task for those inside the visible bounds.
     */
    private PointQuadTree<ClusterHexagon> mTreeHexagon;

    private AsyncTask<Void, ClusterHexagon, Void> mHexagonGridTask;
    private AsyncTask<Void, ClusterHexagon, Void> mDrawHexagonGridTask;

    private List<Double> latList_32 = Arrays.asList(0d, 8.4, 16.6, 24.45, 31.85, 38.71, 44.97, 50.63, 55.68, 60.15, 64.08, 67.53, 70.54, 73.16, 75.44, 77.42, 79.13, 80.61);

    private List<Double> latList = Arrays.asList(80.61, 79.13, 77.42, 75.44, 73.16, 70.54, 67.53, 64.08, 60.15, 55.68, 50.63, 44.97, 38.71, 31.85, 24.45, 16.6, 8.4,
            0d,
            -8.4, -16.6, -24.45, -31.85, -38.71, -44.97, -50.63, -55.68, -60.15, -64.08, -67.53, -70.54, -73.16, -75.44, -77.42, -79.13, -80.61);

    /**
     * Row latitudes for 96 cells per row: 0 and the northern rows ascending, then the southern
     * rows. Rows are built in this list order, which sets the staggering and decides which cell
     * first claims a geohash point lying in two cells' boxes.
     */
    private List<Double> latList_96 = Arrays.asList(
            0d, 2.81, 5.62, 8.41, 11.18, 13.92, 16.63, 19.3, 21.93, 24.51, 27.04, 29.51, 31.92, 34.27, 36.56, 38.78, 40.94, 43.03, 45.05, 47.0, 48.88, 50.69, 52.43, 54.11, 55.72, 57.27, 58.76, 60.18, 61.55, 62.86,
            64.11, 65.31, 66.46, 67.56, 68.61,
            69.61, 70.56, 71.47, 72.34, 73.17, 73.96, 74.71, 75.43, 76.12,
            76.775, 77.4, 78.0, 78.57, 79.11,
            -2.81, -5.62, -8.41, -11.18,
            -13.92, -16.63, -19.3, -21.93, -24.51, -27.04, -29.51, -31.92, -34.27,
            -36.56, -38.78, -40.94, -43.03, -45.05, -47.0, -48.88, -50.69, -52.43, -54.11, -55.72, -57.27, -58.76, -60.18, -61.55, -62.86,
            -64.11, -65.31, -66.46, -67.56, -68.61,
            -69.61, -70.56, -71.47, -72.34, -73.17, -73.96, -74.71, -75.43, -76.12,
            -76.775, -77.4, -78.0, -78.57, -79.11);

    /**
     * Row latitudes for 192 cells per row, in the same order as latList_96.
     */
    private List<Double> latList_192 = Arrays.asList(
            0D, 1.4d, 2.8d, 4.2d, 5.6d, 6.99d, 8.38d, 9.77d, 11.15d, 12.52d, 13.89d, 15.24d, 16.59d, 17.93d, 19.26d, 20.58d, 21.88d,
            23.175d, 24.46d, 25.72d, 26.98d, 28.21d, 29.44d, 30.64d, 31.84d, 33.02d, 34.19d, 35.34d, 36.47d, 37.59d, 38.69d, 39.77d, 40.84d,
            41.89d, 42.925d, 43.94d, 44.94d, 45.92d, 46.88d, 47.82d, 48.74d, 49.65d, 50.54d, 51.41d, 52.27d, 53.11d, 53.94d, 54.75d, 55.55d, 56.33d,
            57.09d, 57.84d, 58.57d, 59.29d, 59.99d, 60.68d, 61.35d, 62.01d, 62.66d, 63.29d, 63.91d, 64.52d, 65.11d, 65.69d, 66.26d, 66.81d, 67.35d, 67.88d,
            68.4d, 68.91d, 69.405d, 69.89d, 70.36d, 70.82d, 71.27d, 71.71d, 72.14d, 72.56d, 72.59d, 73.37d, 73.76d, 74.14d, 74.52d, 75.07d, 75.43d,

            -1.4d, -2.8d, -4.2d, -5.6d, -6.99d, -8.38d, -9.77d, -11.15d, -12.52d, -13.89d, -15.24d, -16.59d, -17.93d, -19.26d, -20.58d, -21.88d,
            -23.175d, -24.46d, -25.72d, -26.98d, -28.21d, -29.44d, -30.64d, -31.84d, -33.02d, -34.19d, -35.34d, -36.47d, -37.59d, -38.69d, -39.77d, -40.84d,
            -41.89d, -42.925d, -43.94d, -44.94d, -45.92d, -46.88d, -47.82d, -48.74d, -49.65d, -50.54d, -51.41d, -52.27d, -53.11d, -53.94d, -54.75d, -55.55d, -56.33d,
            -57.09d, -57.84d, -58.57d, -59.29d, -59.99d, -60.68d, -61.35d, -62.01d, -62.66d, -63.29d, -63.91d, -64.52d, -65.11d, -65.69d, -66.26d, -66.81d, -67.35d, -67.88d,
            -68.4d, -68.91d, -69.405d, -69.89d, -70.36d, -70.82d, -71.27d, -71.71d, -72.14d, -72.56d, -72.59d, -73.37d, -73.76d, -74.14d, -74.52d, -75.07d, -75.43d);

    /**
     * Row list chosen for the current zoom, read into each HexagonGridTask when it is created.
     */
    private List<Double> mLatList;
    /**
     * Starts at 0, so the first calculateHexagonsPerRow always sees a change and forces a full
     * build.
     */
    private double mHexagonsPerRow = 0;
    /**
     * Sum of the counts found by getBoundsCount_QuadTree during the latest build; the numerator of
     * the mean in getColorSchemeStep.
     */
    private int mCountTotal;

    /**
     * Visible area; the draw task draws only the cells whose centers fall inside it.
     */
    private LatLngBounds mAreaBounds;
    private float mZoom;

    /**
     * Geohash string to count, the input of every build.
     */
    private HashMap<String, Long> mGroupedClusters;
    private int mGeoHashPrecision;

    private PreferencesHelper sharedPref = PreferencesHelper.getInstance();

    private GoogleMap mMap;
    private Context mContext;

    /**
     * Registering with the default EventBus lets onBusEvent receive color scheme changes. Until
     * setZoom is called, mZoom is 0, so generateClusters uses 96 cells per row.
     */
    public HexagonClusterHelper(GoogleMap googleMap, Context context, LatLngBounds bounds, HashMap<String, Long> groupedClusters, int precision) {
        mMap = googleMap;
        mContext = context;
        mAreaBounds = bounds;
        mGroupedClusters = groupedClusters;
        mGeoHashPrecision = precision;

        EventBus.getDefault().register(this);
    }

    /**
     * Takes effect on the next draw task, whose background pass reads the bounds once when it
     * starts.
     */
    public void setAreaBounds(LatLngBounds areaBounds) {
        mAreaBounds = areaBounds;
    }

    /**
     * Read only by generateClusters, which turns it into a cell size.
     */
    public void setZoom(float zoom) {
        mZoom = zoom;
    }

    /**
     * Chooses between a full build and a redraw. When the cell size is unchanged and cells exist,
     * only the draw task runs, so panning reuses counted cells and adds overlays just for newly
     * visible ones. Otherwise HexagonGridTask rebuilds and its onPostExecute starts the drawing.
     * The legend button event gets true on the redraw path and false while a build runs.
     */
    public void generateClusters(boolean fullReload) {
        // true when the grid size has not changed since the last call
        boolean zoomChanged = calculateHexagonsPerRow(mZoom);

        // A build in progress that was not cancelled is left to finish. Its onPostExecute starts
        // the drawing with the bounds current at that time. A cancelled build is dropped and the
        // grid is rebuilt.
        if (mHexagonGridTask != null && (mHexagonGridTask.getStatus() == AsyncTask.Status.RUNNING)) {
            if (!mHexagonGridTask.isCancelled()) return;
            removeHexagonGrid(true);
        }

        // Any build reaching this point is absent or already finished, so these mainly stop a draw
        // task still publishing cells; its queued onProgressUpdate calls return early once it is
        // cancelled.
        if (mHexagonGridTask != null) mHexagonGridTask.cancel(true);
        if (mDrawHexagonGridTask != null) mDrawHexagonGridTask.cancel(true);

        // A size change has already emptied mMapClusterHexagon inside calculateHexagonsPerRow, so
        // that case always takes the rebuild branch.
        if ((zoomChanged) && (!mMapClusterHexagon.isEmpty())) {
            mDrawHexagonGridTask = new DrawHexagonGridTask().execute();
            BusHelper.post(new MapLegendButtonEvent(true));
        } else {
            mHexagonGridTask = new HexagonGridTask().execute();
            BusHelper.post(new MapLegendButtonEvent(false));
        }

    }

    /**
     * Returns true when the cell size is unchanged, despite the name. Crossing the threshold, say
     * from zoom 4 to 6, switches from 96 to 192 per row, clears every overlay, marker, cell and
     * count, and returns false so the caller rebuilds.
     */
    private boolean calculateHexagonsPerRow(float zoom) {
        boolean zoomChanged = true;
        double prevHexagonsPerRow = mHexagonsPerRow;

        if (zoom > ZOOM_CLUSTER_SIZE_CHANGE) {
            mLatList = latList_192;
            mHexagonsPerRow = HEXAGON_192;
        }else {
            mLatList = latList_96;
            mHexagonsPerRow = HEXAGON_96;
        }

        if (prevHexagonsPerRow != mHexagonsPerRow) {
            removeHexagonGrid(true);
            zoomChanged = false;
        }

        return zoomChanged;
    }

    /**
     * Cancels both tasks and removes all overlays and markers from the map. With clearClusters it
     * also drops counted cells, so the next generateClusters rebuilds; with false a redraw can
     * reuse them. Clearing under the lock on mMapClusterHexagon pairs with the build, which checks
     * isCancelled inside the same lock before inserting.
     */
    public void removeHexagonGrid(boolean clearClusters) {
        if (mHexagonGridTask != null) mHexagonGridTask.cancel(true);
        if (mDrawHexagonGridTask != null) mDrawHexagonGridTask.cancel(true);

        removeHexagonGroundOverlays();
        removeHexagonMarkers();
        if (clearClusters) {
            synchronized (mMapClusterHexagon) {
                mMapClusterHexagon.clear();
                mMapHexagonCount.clear();
            }
        }
        BusHelper.post(new MapLegendButtonEvent(false));
    }

    private void removeHexagonGroundOverlays() {
        for (Map.Entry<LatLng, GroundOverlay> entry : mMapGroundOverlay.entrySet()) {
            entry.getValue().remove();
        }
        mMapGroundOverlay.clear();
    }

    private void removeHexagonMarkers() {
        Iterator<Map.Entry<LatLng, Marker>> iter = mMapMarker.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<LatLng, Marker> entry = iter.next();
            // Each marker is taken off the map before its entry is dropped.
            entry.getValue().remove();
            iter.remove();
        }

        mMapMarker.clear();
    }

    /**
     * Palette for the saved scheme index, 0 when none is saved, as one int per color string in
     * scheme order. Color.parseColor throws IllegalArgumentException on a string it cannot read,
     * and an index past the end of the scheme list throws from get.
     */
    private Integer[] generateColorScheme() {
        int colorSchemeIndex = sharedPref.getPreferences("default_clusters_color_scheme", 0);
        ArrayList<String> arrColor = HexagonClusterColorsHelper.getColorsSchemes(mContext, JSON_CLUSTERS).get(colorSchemeIndex).getArrColor();

        ArrayList<Integer> arrColorInt = new ArrayList<>();
        for (String color : arrColor) {
            arrColorInt.add(Color.parseColor(color));
        }
        return arrColorInt.toArray(new Integer[arrColorInt.size()]);
    }

    /**
     * Inicia uma task para desenhar os hexágonos e marcadores
     */
    private class DrawHexagonGridTask extends AsyncTask<Void, ClusterHexagon, Void> {
        /**
         * Width of each count band, computed once per draw on the main thread before the
         * background pass.
         */
        Double step;
        /**
         * Colors in band order, from the lowest counts to the highest.
         */
        Integer[] arrColorPalette;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Palette and step are fixed here so every cell of one draw uses the same bands and
            // the legend posted below matches them.
            arrColorPalette = generateColorScheme();
            step = getColorSchemeStep(arrColorPalette.length);

            calculateMapLegend(arrColorPalette, step);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Cells found in the quad tree are looked up again in mMapClusterHexagon by center, so
            // a cell dropped by a clear after the search is skipped instead of drawn.
            for (ClusterHexagon searchHexagon : getHexagonsInBounds(mAreaBounds)) {

                if (isCancelled()) {
                    break;
                }

                ClusterHexagon clusterHexagon = mMapClusterHexagon.get(searchHexagon.getPosition());
                if (clusterHexagon != null) {

                    // Map objects must be created on the main thread, so drawing is left to
                    // onProgressUpdate.
                    publishProgress(clusterHexagon);
                }

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(ClusterHexagon... clusterHexagon) {
            super.onProgressUpdate(clusterHexagon);

            if (isCancelled()) return;

            ClusterHexagon hexagonToDraw = clusterHexagon[0];
            // A cell already drawn by an earlier pass keeps its overlay, so repeated redraws while
            // panning add only new cells.
            if (mMapGroundOverlay.get(hexagonToDraw.getPosition()) != null) return;

            // Counts above step × (colors − 1) take the last color, and lower counts take the
            // band of width step that holds them. With step 10 and 5 colors the limit is 40: count
            // 25 gives index ⌈25 / 10⌉ − 1 = 2, count 41 gives 4. Only hexagons with a count of at
            // least 1 are built, so a limit of 0 sends every one to the last color.
            int maxTotalClusters = (int) (step * (arrColorPalette.length - 1));
            int posColor = hexagonToDraw.getCount() > maxTotalClusters ? arrColorPalette.length - 1 : (int) Math.ceil(hexagonToDraw.getCount() / step) - 1;
            hexagonToDraw.setColor(arrColorPalette[posColor]);


            // Overlay and marker are both recorded under the cell center, which is how
            // removeHexagonGrid finds them later.
            drawHexagon(hexagonToDraw.getPosition(), hexagonToDraw.getColor(), hexagonToDraw.getImageSize());
            drawMarker(hexagonToDraw.getPosition(), hexagonToDraw.getCount());

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // AsyncTask skips onPostExecute for a cancelled task, so this is posted only when the
            // draw pass ends normally.
            BusHelper.post(new ToastEvent(false, true, null));
        }
    }

    /**
     * Inicia uma task para desenhar a grade de hexagonos.
     */
    private class HexagonGridTask extends AsyncTask<Void, ClusterHexagon, Void> {
        List<Double> lngList;
        /**
         * Row list captured at construction, so a later zoom change that replaces mLatList does
         * not alter this build.
         */
        List<Double> latList;

        /**
         * Toggled before each row, so the first row in latList is offset by half a cell and the
         * offset alternates from then on.
         */
        boolean zigzagLng;

        HexagonGridTask() {
            zigzagLng = false;
            latList = mLatList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Rebuilding the geohash tree also resets the used-hash map, so every geohash can be
            // counted once in each build.
            generateTreeGeoHash();

            Bounds worldArea = new Bounds(-90, 90, -180, 180);
            mTreeHexagon = new PointQuadTree<>(worldArea);

            // Reset so that only this build's counts enter the mean.
            mCountTotal = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // When an earlier build cached counts, cells take them from mMapHexagonCount instead
            // of searching the geohash tree, and mCountTotal is not increased.
            boolean hasCachedHexagons = (mMapHexagonCount.size() != 0);

            for (Double lat : latList) {

                /* Alternate longitude position */
                zigzagLng = !zigzagLng;

                float latPerimeter = calculateEarthPerimeterOnLatitude(lat);
                // The value from calculateEarthPerimeterOnLatitude split by cells per row. With 96
                // per row every cell spans 3.75 degrees of longitude, so cells shrink in distance
                // toward the poles but not in degrees.
                float hexMaxDiameter = latPerimeter / (float) mHexagonsPerRow;
                float hexMaxRadius = hexMaxDiameter / 2;

                lngList = getLongitudes(mHexagonsPerRow, zigzagLng);

                for (Double lng : lngList) {

                    LatLng cellCenter = new LatLng(lat, lng);

                    // A center already holding a cell is not counted again.
                    if (mMapClusterHexagon.get(cellCenter) != null)
                        continue;

                    // Neighbouring cells' boxes overlap, which is why getBoundsCount_QuadTree
                    // marks the geohashes it has used.
                    LatLngBounds cellBounds = hexagonToBounds(cellCenter, hexMaxRadius);

                    // The cancel check, the count (cached into mMapHexagonCount) and the inserts
                    // share the lock removeHexagonGrid clears under, so a cancelled build writes
                    // nothing after the clear.
                    synchronized (mMapClusterHexagon) {
                        if (isCancelled()) {
                            return null;
                        }

                        int hexagonCount = (!hasCachedHexagons) ? getBoundsCount_QuadTree(cellBounds, cellCenter) : getHexagonCount(cellCenter);

                        // Empty cells get no ClusterHexagon, so every stored cell has a count of
                        // at least 1.
                        if (hexagonCount > 0) {
                            ClusterHexagon countHexagon = new ClusterHexagon(cellCenter, hexMaxDiameter, hexagonCount, null);
                            mMapClusterHexagon.put(countHexagon.getPosition(), countHexagon);
                            mTreeHexagon.add(countHexagon);
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Once finished creating the hexagons, start drawing the GroundOverlays
            if (mDrawHexagonGridTask != null) mDrawHexagonGridTask.cancel(true);
            // Drawing starts only after the grid is complete, so the color step sees every count.
            mDrawHexagonGridTask = new DrawHexagonGridTask().execute();
            BusHelper.post(new MapLegendButtonEvent(true));

            BusHelper.post(new ToastEvent(false, true, null));
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Clear hexagon grid unless a newer build has replaced this one
            if (mHexagonGridTask == this) removeHexagonGrid(true);
            BusHelper.post(new ToastEvent(false, false, null));
        }
    }

    /**
     * Builds one legend label per color from the same bands the draw task uses. With step 10 and
     * five colors the labels are 1 - 10, 11 - 20, 21 - 30, 31 - 40 and > 40. Bounds are truncated
     * to int, so with step 1.79 the second label is 2 - 3.
     */
    private void calculateMapLegend(Integer[] arrColorPalette, double step) {
        String hexagonTitle = "";
        double incStep = step;
        double beforeStep = 0;

        List<MapLegendClusters> legendClustersList = new ArrayList<>();

        int i = 0;
        for (Integer color : arrColorPalette) {
            if (i == 0) {
                hexagonTitle = 1 + " - " + (int) incStep;
            } else if (i == arrColorPalette.length - 1) {
                hexagonTitle = "> " + (int) beforeStep;
            } else {
                hexagonTitle = (int) (beforeStep + 1) + " - " + (int) incStep;
            }

            legendClustersList.add(new MapLegendClusters(color, hexagonTitle));

            beforeStep = incStep;
            incStep += step;
            i++;
        }

        BusHelper.post(new MapLegendEvent(legendClustersList));
    }


    /**
     * Renders the count into the cluster layout, turns that view into a bitmap and adds it as a
     * marker at the cell center, keyed there for later removal.
     */
    private void drawMarker(LatLng cellCenter, int total) {
        // Show number in the center of the hexagon
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //create a layout
        View mMarkerView = inflater.inflate(R.layout.relative_layout_cluster, null, false);
        TextView txtNumItems = (TextView) mMarkerView.findViewById(R.id.textView_cluster_items);
        txtNumItems.setText(Long.toString(total));

        Bitmap bmp = null;
        bmp = ViewHelper.createDrawableFromView(mContext, mMarkerView);

        MarkerOptions mMarkerOptions = MapUtils.getMarkerOptions(cellCenter, cellCenter.toString(), BitmapDescriptorFactory.fromBitmap(bmp), 0, "");
        Marker marker = mMap.addMarker(mMarkerOptions);
        mMapMarker.put(cellCenter, marker);

        bmp.recycle();
    }

    /**
     * Adds the tinted cell image as a ground overlay centered on qtPoint, with width and height
     * both hexagonSize, which GroundOverlayOptions.position reads as meters, at 40% transparency.
     * Returns a new ClusterHexagon holding the color and a count of 0.
     */
    private ClusterHexagon drawHexagon(LatLng qtPoint, int hexColor, float hexagonSize) {
        // Tinting the drawable happens once per color; later cells of that color reuse the cached
        // descriptor.
        BitmapDescriptor bmp = mMapColors.get(hexColor);
        if (bmp == null) {
            bmp = BitmapUtils.getBitmapDescriptor(mContext, R.drawable.cluster_hexagon, hexColor);
            mMapColors.put(hexColor, bmp);
        }

        GroundOverlayOptions groundOverlay = new GroundOverlayOptions()
                .image(bmp)
                .zIndex(1000000000f)
                .transparency(0.4f)
                .position(new LatLng(qtPoint.latitude, qtPoint.longitude), hexagonSize, hexagonSize);

        GroundOverlay MapGroundOverlay = mMap.addGroundOverlay(groundOverlay);
        mMapGroundOverlay.put(qtPoint, MapGroundOverlay);
        mMapGroundOverlayOptions.put(qtPoint, groundOverlay);

        return new ClusterHexagon(qtPoint, hexagonSize, 0, hexColor);
    }

    /**
     * computeOffset reads the distance in meters. Moving radius·√2 along headings 225 and 45
     * reaches the south-west and north-east corners of a box about 2·radius on each side,
     * enclosing the circle of that radius. With radius 10 km each corner lies about 14.1 km from
     * the center.
     */
    private LatLngBounds hexagonToBounds(LatLng center, double radius) {
        LatLng swBound = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 225);
        LatLng neBound = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
        return new LatLngBounds(swBound, neBound);
    }

    /**
     * Generate new Quad Tree from cached grouped clusters
     */
    private void generateTreeGeoHash() {
        // Latitude range comes first and longitude range second, the same order every search in
        // this class uses.
        Bounds worldBounds = new Bounds(-90, 90, -180, 180);

        mTreeGeoHash = new PointQuadTree<>(worldBounds);
        mMapGeoHash = new LinkedHashMap<>();

        Long value;
        String key;

        for (Map.Entry<String, Long> entry : mGroupedClusters.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();

            String hashPrefix = key.toString();
            // Each key is decoded to the point the geohash library gives for it and stored with
            // its count and its hash string, which later counting uses to count each hash once.
            GeoHash geoHash = GeoHash.fromGeohashString(hashPrefix);
            // With the geo hash, get the corresponding point
            WGS84Point tPt = geoHash.getPoint();
            LatLng pt = new LatLng(tPt.getLatitude(), tPt.getLongitude());

            GeoHashQuad hQuad = new GeoHashQuad(pt, value, hashPrefix);

            mTreeGeoHash.add(hQuad);
        }
    }

    /**
     * When the visible area crosses the 180 degree meridian its west edge is greater than its east
     * edge, so it is searched as two boxes, west edge to 180 and -180 to east edge, and the
     * results are joined.
     */
    private Collection<ClusterHexagon> getHexagonsInBounds(LatLngBounds bounds) {

        double minLat = bounds.southwest.latitude;
        double maxLat = bounds.northeast.latitude;
        double minLng = bounds.southwest.longitude;
        double maxLng = bounds.northeast.longitude;

        if (minLng > maxLng) {
            Collection<ClusterHexagon> result = new ArrayList<>(mTreeHexagon.search(new Bounds(minLat, maxLat, minLng, 180)));
            result.addAll(mTreeHexagon.search(new Bounds(minLat, maxLat, -180, maxLng)));
            return result;
        }
        Bounds bound = new Bounds(minLat, maxLat, minLng, maxLng);
        return mTreeHexagon.search(bound);
    }

    /**
     * Return grouped clusters count that matches the bounds area
     *
     * @param bounds The bounds area
     * @return clusters count that are withing the bounds area
     */
    private int getBoundsCount_QuadTree(LatLngBounds bounds, LatLng hexagonCenter) {

        int count = 0;

        final double minLat = bounds.southwest.latitude;
        final double maxLat = bounds.northeast.latitude;
        final double minLng = bounds.southwest.longitude;
        final double maxLng = bounds.northeast.longitude;

        // A cell on the 180 degree meridian has west > east and is searched in two parts.
        Bounds bound = new Bounds(minLat, maxLat, minLng, minLng > maxLng ? 180 : maxLng);

        Collection<GeoHashQuad> gp = new ArrayList<>(mTreeGeoHash.search(bound));
        if (minLng > maxLng) gp.addAll(mTreeGeoHash.search(new Bounds(minLat, maxLat, -180, maxLng)));

        // A geohash inside the boxes of two cells adds to whichever cell is counted first in row
        // and column order; later cells skip it.
        for (GeoHashQuad geoHashQuad : gp) {
            if (mMapGeoHash.get(geoHashQuad.getHash()) == null) {
                count += geoHashQuad.getCount();
                mMapGeoHash.put(geoHashQuad.getHash(), "usedHash");
            }
        }

        // Only non-zero counts are cached, matching the cells that get a ClusterHexagon.
        if (count > 0) {
            mMapHexagonCount.put(hexagonCenter, count);
        }

        mCountTotal += count;

        return count;
    }

    /**
     * Return the cached clusters count of a hexagon
     *
     * @param hexagonCenter The hexagon center
     * @return clusters count of the hexagon, or 0 if none is cached
     */
    private int getHexagonCount(LatLng hexagonCenter) {
        Integer count = mMapHexagonCount.get(hexagonCenter);

        return count == null ? 0 : count;
    }

    /**
     * Cell centers for one row, spaced 360 / hexagonsPerRow degrees from -180 up to but excluding
     * 180. With 96 per row the spacing is 3.75: plain rows give -180, -176.25 up to 176.25 and
     * offset rows -178.125 up to 178.125, 96 values either way.
     */
    private List<Double> getLongitudes(double hexagonsPerRow, boolean isZigzag) {
        List<Double> lngList = new ArrayList<>();

        final double lngStart = -180d;
        final double lngEnd = 180d;
        double cellWidth = (lngEnd - lngStart) / hexagonsPerRow;

        double lngValue = isZigzag ? (lngStart + (cellWidth / 2)) : lngStart;
        do {
            lngList.add(lngValue);
            lngValue += cellWidth;
        } while (lngValue < lngEnd);

        return lngList;
    }

    /**
     * Distance for 22.5 degrees of longitude at this latitude, times 16 to cover the full 360
     * degrees.
     */
    private float calculateEarthPerimeterOnLatitude(double lat) {
        LatLng origin_1 = new LatLng(lat, 0);
        LatLng origin_2 = new LatLng(lat, 22.5);
        return MapUtils.getDistance(origin_1, origin_2) * 16f;
    }

    /**
     * Spreads the colors over the mean plus or minus two standard deviations, floored at 0, and
     * returns that range divided by the palette size. The mean uses integer division, so 25 over 4
     * cells gives 6. Counts 2, 4, 6 and 8 give mean 5, deviation √5 ≈ 2.24, doubled to 4.47, range
     * 0.53 to 9.47 and, with five colors, a step of about 1.79. With no cells the division throws,
     * the catch logs it and the step stays 0.
     */
    private double getColorSchemeStep(int arrPaletteSize) {

        Log.d(TAG, "mCountTotal: " + mCountTotal + " | mMapClusterHexagon.size() :" + mMapClusterHexagon.size());
        double average = 0;
        double sumMinusAverage = 0;
        double standardDeviation = 0;

        double minLevel = 0;
        double maxLevel = 0;
        double colorSchemeStep = 0;

        try {
            average = mCountTotal / mMapClusterHexagon.size();
            int stdDeviationLevel = 2;

            // standard deviation
            for (Map.Entry<LatLng, Integer> entry : mMapHexagonCount.entrySet()) {
                int hexagonCount = entry.getValue();
                sumMinusAverage += Math.pow((hexagonCount - average), 2);
            }

            standardDeviation = Math.sqrt(sumMinusAverage / mMapClusterHexagon.size());
            standardDeviation = standardDeviation * stdDeviationLevel;

            // Clamped at 0 so a wide spread cannot push the lower level negative.
            minLevel = Math.max(0, average - standardDeviation);
            maxLevel = average + standardDeviation;

            colorSchemeStep = (maxLevel - minLevel) / arrPaletteSize;

        } catch (Exception e) {
            Log.e(TAG, "Error while calculating colorSchemeStep: " + e.getMessage());
        }
        Log.d(TAG, "Color Algorithm step: " + colorSchemeStep);

        return colorSchemeStep;
    }

    /**
     * Maps a scheme position to its id; an index outside the list throws from get.
     */
    public static String getColorSchemeId(Context context, int colorSchemeIndex) {
        ArrayList<ColorScheme> colorSchemeArrayList = HexagonClusterColorsHelper.getColorsSchemes(context, JSON_CLUSTERS);
        return colorSchemeArrayList.get(colorSchemeIndex).getId();
    }

    /**
     * Reverse of getColorSchemeId; an id that is not found gives 0, the same default
     * generateColorScheme uses.
     */
    public static int getColorSchemeIndex(Context context, String colorSchemeId) {
        ArrayList<ColorScheme> colorSchemeArrayList = HexagonClusterColorsHelper.getColorsSchemes(context, JSON_CLUSTERS);
        for (int i = 0; i < colorSchemeArrayList.size(); i++) {
            if (colorSchemeArrayList.get(i).getId().equals(colorSchemeId))
                return i;
        }

        return 0;
    }

    /**
     * Runs on the main thread. Overlays and markers are removed but cells and counts are kept, so
     * generateClusters finds the same size and a non-empty map and runs only the draw task, which
     * recolors every visible cell. If a build was still running, the cancel here makes
     * generateClusters drop it and build again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ClustersColorSchemeChangeAction clustersColorSchemeChangeAction) {
        removeHexagonGrid(false);
        generateClusters(true);
    }

}
