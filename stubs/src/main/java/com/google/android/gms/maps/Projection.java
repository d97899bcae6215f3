// Stand-in for the Google Maps SDK's Projection (not served here): a fixed snapshot of the camera and view frame, converting with Web Mercator
// (the world is 256 dp wide at zoom 0 and doubles per zoom level); the camera target sits at the centre of the view less its padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double MAX_LATITUDE = 85.05112877980659;

    final CameraPosition camera;
    final int width;
    final int height;
    final int paddingLeft;
    final int paddingTop;
    final int paddingRight;
    final int paddingBottom;
    final float density;
    /** World width in px at the camera zoom. */
    final double worldSize;
    /** The camera target in world px. */
    final double targetX;
    final double targetY;

    Projection(CameraPosition camera, int width, int height,
               int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.density = density;
        this.worldSize = worldSize(camera.zoom, density);
        this.targetX = lngToX(camera.target.longitude) * worldSize;
        this.targetY = latToY(camera.target.latitude) * worldSize;
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = targetX + (point.x - centerX());
        double wy = targetY + (point.y - centerY());
        wy = Math.max(0, Math.min(worldSize, wy));
        return new LatLng(yToLat(wy / worldSize), wx / worldSize * 360.0 - 180.0);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = lngToX(location.longitude) * worldSize - targetX;
        // The nearest copy of the world.
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        double dy = latToY(location.latitude) * worldSize - targetY;
        return new Point(toInt(centerX() + dx), toInt(centerY() + dy));
    }

    public VisibleRegion getVisibleRegion() {
        int left = paddingLeft;
        int right = width - paddingRight;
        int top = paddingTop;
        int bottom = height - paddingBottom;
        LatLng nearLeft = fromScreenLocation(new Point(left, bottom));
        LatLng nearRight = fromScreenLocation(new Point(right, bottom));
        LatLng farLeft = fromScreenLocation(new Point(left, top));
        LatLng farRight = fromScreenLocation(new Point(right, top));
        double west = farLeft.longitude;
        double east = farRight.longitude;
        if (right - left >= worldSize) {
            // The whole width of the world is in view.
            west = -180.0;
            east = 180.0;
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, west), new LatLng(farLeft.latitude, east));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    double centerX() {
        return paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
    }

    double centerY() {
        return paddingTop + (height - paddingTop - paddingBottom) / 2.0;
    }

    /** The camera that centres {@code bounds} at the largest zoom where it fits this frame less {@code padding} px a side. */
    CameraPosition fit(LatLngBounds bounds, int padding) {
        double west = bounds.southwest.longitude;
        double span = (bounds.northeast.longitude - west) % 360.0;
        if (span < 0) {
            span += 360.0;
        }
        double ySouth = latToY(bounds.southwest.latitude);
        double yNorth = latToY(bounds.northeast.latitude);
        double availableWidth = Math.max(1, width - paddingLeft - paddingRight - 2 * padding);
        double availableHeight = Math.max(1, height - paddingTop - paddingBottom - 2 * padding);
        double tile = 256.0 * density;
        double zoom = Double.POSITIVE_INFINITY;
        if (span > 0) {
            zoom = Math.min(zoom, log2(availableWidth / (tile * span / 360.0)));
        }
        if (ySouth - yNorth > 0) {
            zoom = Math.min(zoom, log2(availableHeight / (tile * (ySouth - yNorth))));
        }
        if (Double.isInfinite(zoom)) {
            zoom = GoogleMap.MAX_ZOOM;
        }
        LatLng center = new LatLng(yToLat((ySouth + yNorth) / 2), west + span / 2);
        return new CameraPosition(center, (float) zoom);
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** Longitude to x in [0, 1]. */
    static double lngToX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude to y in [0, 1], 0 at the top. */
    static double latToY(double lat) {
        lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double yToLat(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static int toInt(double v) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(v)));
    }
}
