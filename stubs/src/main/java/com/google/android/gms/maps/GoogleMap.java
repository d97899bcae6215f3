// Stand-in for the Google Maps SDK's GoogleMap (not served here): draws nothing, but keeps what the app adds with its state, keeps the camera,
// calls the camera-change listener (posted to the main looper) after each camera move, asks tile providers for the visible tiles off the main
// thread, and handles taps (MapView touches, or simulateTap from a test) the way a map does: marker, else clickable polygon, else map click.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps what the app adds and where the camera is, so calls on it behave much as on a real map.
 * The zoom is clamped to the fixed range MIN_ZOOM to MAX_ZOOM. In the SDK's map, the zoom limits
 * depend on the map type and the place shown. The members below note the other places where this
 * stub does less than the SDK.
 */
public final class GoogleMap {

    private static final String TAG = "StandInGoogleMap";

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** Half the side of the square around a marker's position that a tap hits, in dp. */
    private static final float MARKER_HIT_DP = 24f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();

    private final Set<Marker> markers = Collections.synchronizedSet(new LinkedHashSet<Marker>());
    private final Set<Polygon> polygons = Collections.synchronizedSet(new LinkedHashSet<Polygon>());
    private final Set<Polyline> polylines = Collections.synchronizedSet(new LinkedHashSet<Polyline>());
    private final Set<Circle> circles = Collections.synchronizedSet(new LinkedHashSet<Circle>());
    private final Set<GroundOverlay> groundOverlays = Collections.synchronizedSet(new LinkedHashSet<GroundOverlay>());
    private final Map<TileOverlay, TileProvider> tileOverlays =
            Collections.synchronizedMap(new LinkedHashMap<TileOverlay, TileProvider>());

    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnPolygonClickListener onPolygonClickListener;

    private boolean cameraChangePending;
    private boolean destroyed;

    /** Tiles fetched for the current view, per overlay; touched only on the tile thread. */
    private final Map<TileOverlay, Map<String, Tile>> tiles = new HashMap<>();
    private final AtomicInteger tileRequest = new AtomicInteger();
    /**
     * The SDK may call tile providers from several threads at once. Here one daemon thread asks
     * the providers for tiles one at a time, row by row, and gives up as soon as a newer request
     * is counted in tileRequest.
     */
    private final ExecutorService tileExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "standin-map-tiles");
            thread.setDaemon(true);
            return thread;
        }
    });

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The type is only stored and nothing here reads it. In the SDK's map, the type switches the
     * base imagery, and MAP_TYPE_NONE shows no base map.
     */
    public void setMapType(int type) {
        this.mapType = type;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        this.onPolygonClickListener = listener;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A snapshot of the camera and view frame; safe to keep and to use from any thread. */
    public Projection getProjection() {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            // Not laid out yet: the map will fill the screen.
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        return new Projection(camera, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom, metrics.density);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(camera, getProjection()));
    }

    /** The stand-in does not animate: the camera is at its end position at once, and the listener hears of it as for moveCamera. */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.move.apply(camera, getProjection()));
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        LatLng target = position.target;
        double latitude = Projection.yToLat(Projection.latToY(target.latitude));
        camera = new CameraPosition(new LatLng(latitude, target.longitude), zoom);
        cameraMoved();
    }

    /** Camera moves that come before the listener runs are reported once, with the camera as it is then. */
    void cameraMoved() {
        if (cameraChangePending) {
            return;
        }
        cameraChangePending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraChangePending = false;
                if (destroyed) {
                    return;
                }
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(camera);
                }
                requestTiles();
            }
        });
    }

    /** Pans by a drag of (dx, dy) px on the view. */
    void scrollBy(float dx, float dy) {
        Projection projection = getProjection();
        Point center = new Point((int) Math.round(projection.centerX() + dx), (int) Math.round(projection.centerY() + dy));
        setCamera(new CameraPosition(projection.fromScreenLocation(center), camera.zoom));
    }

    // ---- shapes

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options, groundOverlays);
        groundOverlays.add(overlay);
        return overlay;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(tileOverlays.keySet());
        tileOverlays.put(overlay, options.getTileProvider());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    requestTiles();
                }
            }
        });
        return overlay;
    }

    // ---- tiles

    /** Asks every tile overlay's provider, on the tile thread, for the tiles of the visible area it does not hold yet. */
    private void requestTiles() {
        final Map<TileOverlay, TileProvider> overlays;
        synchronized (tileOverlays) {
            if (tileOverlays.isEmpty()) {
                return;
            }
            overlays = new LinkedHashMap<>(tileOverlays);
        }
        Projection projection = getProjection();
        final int zoom = (int) Math.floor(projection.camera.zoom);
        final int count = 1 << zoom;
        double tileSize = projection.worldSize / count;
        double left = projection.targetX - projection.centerX();
        double top = projection.targetY - projection.centerY();
        int x0 = (int) Math.floor(left / tileSize);
        int x1 = (int) Math.floor((left + projection.width - 1) / tileSize);
        int y0 = Math.max(0, (int) Math.floor(top / tileSize));
        int y1 = Math.min(count - 1, (int) Math.floor((top + projection.height - 1) / tileSize));
        if (x1 - x0 >= count) {
            x0 = 0;
            x1 = count - 1;
        }
        final List<int[]> wanted = new ArrayList<>();
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                wanted.add(new int[]{((x % count) + count) % count, y});
            }
        }
        final int request = tileRequest.incrementAndGet();
        tileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Set<String> keys = new HashSet<>();
                for (int[] xy : wanted) {
                    keys.add(zoom + "/" + xy[0] + "/" + xy[1]);
                }
                tiles.keySet().retainAll(overlays.keySet());
                for (Map.Entry<TileOverlay, TileProvider> entry : overlays.entrySet()) {
                    Map<String, Tile> held = tiles.get(entry.getKey());
                    if (held == null) {
                        held = new HashMap<>();
                        tiles.put(entry.getKey(), held);
                    }
                    held.keySet().retainAll(keys);
                    for (int[] xy : wanted) {
                        if (request != tileRequest.get()) {
                            return; // the camera moved on
                        }
                        if (!tileOverlays.containsKey(entry.getKey())) {
                            break; // removed
                        }
                        String key = zoom + "/" + xy[0] + "/" + xy[1];
                        if (held.containsKey(key) || entry.getValue() == null) {
                            continue;
                        }
                        try {
                            Tile tile = entry.getValue().getTile(xy[0], xy[1], zoom);
                            if (tile != null) {
                                held.put(key, tile);
                            }
                        } catch (RuntimeException e) {
                            Log.w(TAG, "tile provider failed for " + key, e);
                        }
                    }
                }
            }
        });
    }

    void onLowMemory() {
        tileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                tiles.clear();
            }
        });
    }

    void onDestroy() {
        destroyed = true;
        tileExecutor.shutdownNow();
    }

    // ---- snapshot

    public void snapshot(final SnapshotReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Projection projection = getProjection();
                Bitmap bitmap = Bitmap.createBitmap(projection.width, projection.height, Bitmap.Config.ARGB_8888);
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.draw(new Canvas(bitmap));
                } else {
                    bitmap.eraseColor(Color.WHITE);
                }
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    // ---- taps

    /**
     * A tap at a point of the view (px): the top visible marker within 24 dp of it gets the marker listener (if none or it returns
     * false, the camera centres on the marker); else the top visible clickable polygon holding it gets the polygon listener; else the
     * map-click listener gets the tapped position. MapView calls this on a tap; tests may call it too.
     */
    public void simulateTap(Point point) {
        // The SDK's public GoogleMap has no such method. Taps there come only from the user's
        // touches.
        Projection projection = getProjection();
        float slop = MARKER_HIT_DP * projection.density;
        Marker hitMarker = null;
        for (Marker marker : snapshotOf(markers)) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point at = projection.toScreenLocation(marker.getPosition());
            // A square of 2 × MARKER_HIT_DP dp centred on the marker's position counts as a hit.
            // The SDK hits the marker's icon instead, and by default that icon is anchored at its
            // bottom centre, so it sits above the position.
            if (Math.abs(at.x - point.x) <= slop && Math.abs(at.y - point.y) <= slop) {
                hitMarker = marker; // later markers are drawn on top
            }
        }
        if (hitMarker != null) {
            boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(hitMarker);
            if (!consumed) {
                // The SDK's default for an unconsumed marker click also opens the marker's info
                // window. Here only the camera moves.
                setCamera(new CameraPosition(hitMarker.getPosition(), camera.zoom));
            }
            return;
        }
        Polygon hitPolygon = null;
        for (Polygon polygon : snapshotOf(polygons)) {
            if (polygon.isVisible() && polygon.isClickable() && contains(projection, polygon.getPoints(), point)
                    && (hitPolygon == null || polygon.getZIndex() >= hitPolygon.getZIndex())) {
                hitPolygon = polygon;
            }
        }
        if (hitPolygon != null) {
            if (onPolygonClickListener != null) {
                onPolygonClickListener.onPolygonClick(hitPolygon);
            }
            return;
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(point));
        }
    }

    private static <T> List<T> snapshotOf(Set<T> set) {
        synchronized (set) {
            return new ArrayList<>(set);
        }
    }

    /** Even-odd test on the outline as drawn on screen. */
    private static boolean contains(Projection projection, List<LatLng> outline, Point point) {
        boolean inside = false;
        int n = outline.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = projection.toScreenLocation(outline.get(i));
            Point b = projection.toScreenLocation(outline.get(j));
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (double) (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
