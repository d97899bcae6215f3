// Stand-in for the Google Maps SDK's Marker (not served here): a marker kept by the stand-in GoogleMap with its state; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> owner;
    private volatile LatLng position;
    private volatile String snippet;
    private final String title;
    private volatile BitmapDescriptor icon;
    private final float rotation;
    private final float anchorU;
    private final float anchorV;
    private final float zIndex;
    private volatile boolean visible;

    /** Made by the stand-in GoogleMap.addMarker; {@code owner} is the map's marker set. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.position = options.position;
        this.snippet = options.snippet;
        this.title = options.title;
        this.icon = options.icon;
        this.rotation = options.rotation;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        owner.remove(this);
    }
}
