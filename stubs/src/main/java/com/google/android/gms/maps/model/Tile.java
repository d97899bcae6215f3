// Stand-in for the Google Maps SDK's Tile (not served here): one tile image (encoded bytes) and its size in pixels, as a TileProvider returns it.
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
