// Stand-in for the Google Maps SDK's Polygon (not served here): a polygon kept by the stand-in GoogleMap with its state; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Polygon {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Collection<Polygon> owner;
    private final String id = "pg" + NEXT_ID.getAndIncrement();
    private final List<LatLng> points;
    private final int strokeColor;
    private final int fillColor;
    private volatile float strokeWidth;
    private volatile float zIndex;
    private volatile boolean visible = true;
    private volatile boolean clickable;

    /** Made by the stand-in GoogleMap.addPolygon; {@code owner} is the map's polygon set. */
    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
        this.zIndex = options.zIndex;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void remove() {
        owner.remove(this);
    }
}
