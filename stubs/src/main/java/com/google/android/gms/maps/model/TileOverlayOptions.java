// Stand-in for the Google Maps SDK's TileOverlayOptions (not served here): names the TileProvider of a tile overlay.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
