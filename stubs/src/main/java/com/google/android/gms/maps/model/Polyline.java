// Stand-in for the Google Maps SDK's Polyline (not served here): a line kept by the stand-in GoogleMap with its state; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> owner;
    private final List<LatLng> points;
    private final float width;
    private final float zIndex;
    private volatile int color;
    private volatile boolean visible;

    /** Made by the stand-in GoogleMap.addPolyline; {@code owner} is the map's polyline set. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.color = options.color;
        this.visible = options.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void remove() {
        owner.remove(this);
    }
}
