package eu.europa.emsa.ims.map;

import eu.europa.emsa.ims.business.manager.ApiManager;

/**
 * Bing Tile Provider
 * Get Bing base map tiles (by quadkey) from URL, getTile is called by GoogleMaps
 */
public class BingTileProvider extends TileProviderBase {

    public static final int TILE_WIDTH = 256;
    public static final int TILE_HEIGHT = 256;

    private int mMapType;

    public BingTileProvider(int mapType) {
        super(TILE_WIDTH, TILE_HEIGHT, "BingTile", "Bing");
        this.mMapType = mapType;
    }

    @Override
    protected String getTileUrl(int x, int y, int zoom) {
        return getBingTileUrl(x, y, zoom, mMapType);
    }

    /**
     * Tile URL on the backend: the tile's quadkey, and the map type (as passed to
     * BingMapFragment.newInstance) as a parameter.
     */
    public static String getBingTileUrl(int x, int y, int zoom, int mapType) {
        return ApiManager.getBaseUrl() + "/bing/" + tileXYToQuadKey(x, y, zoom) + "?mapType=" + mapType;
    }

    /**
     * Quadkey of a tile: one digit (0-3) per zoom level, from the x and y bits of that level.
     */
    private static String tileXYToQuadKey(int x, int y, int zoom) {
        StringBuilder quadKey = new StringBuilder();
        for (int i = zoom; i > 0; i--) {
            int digit = 0;
            int mask = 1 << (i - 1);
            if ((x & mask) != 0)
                digit++;
            if ((y & mask) != 0)
                digit += 2;
            quadKey.append(digit);
        }
        return quadKey.toString();
    }
}
