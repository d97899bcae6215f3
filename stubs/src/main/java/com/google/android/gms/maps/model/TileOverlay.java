// Stand-in for the Google Maps SDK's TileOverlay (not served here): a tile layer kept by the stand-in GoogleMap, which asks its provider for tiles; remove() stops that.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {

    private final Collection<TileOverlay> owner;

    /** Made by the stand-in GoogleMap.addTileOverlay; {@code owner} is the map's overlay set. */
    public TileOverlay(Collection<TileOverlay> owner) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
