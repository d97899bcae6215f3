// Stand-in for the Google Maps SDK's GroundOverlay (not served here): an image overlay kept by the stand-in GoogleMap; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {

    private final Collection<GroundOverlay> owner;
    private final BitmapDescriptor image;
    private final LatLng position;
    private final float width;
    private final float height;
    private final float zIndex;
    private final float transparency;

    /** Made by the stand-in GoogleMap.addGroundOverlay; {@code owner} is the map's overlay set. */
    public GroundOverlay(GroundOverlayOptions options, Collection<GroundOverlay> owner) {
        this.owner = owner;
        this.image = options.image;
        this.position = options.location;
        this.width = options.width;
        this.height = options.height;
        this.zIndex = options.zIndex;
        this.transparency = options.transparency;
    }

    public void remove() {
        owner.remove(this);
    }
}
