// Stand-in for the Google Maps SDK's TileProvider (not served here): the stand-in map asks it, off the main thread, for the tiles of the visible area.
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** "No tile here": not asked again, unlike null, which means "try again later". */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
