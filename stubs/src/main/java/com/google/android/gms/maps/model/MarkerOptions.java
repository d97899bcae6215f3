// Stand-in for the Google Maps SDK's MarkerOptions (not served here): chained builder of a marker's state (defaults: visible, anchor 0.5/1, no snippet).
package com.google.android.gms.maps.model;

/**
 * Collects a marker's settings for the Marker constructor to copy.
 */
public final class MarkerOptions {

    LatLng position;
    String snippet;
    String title;
    BitmapDescriptor icon;
    float rotation;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    boolean visible = true;
    float zIndex;

    public MarkerOptions() {
    }

    /**
     * Null is kept here, unlike the SDK, which throws IllegalArgumentException.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }
}
