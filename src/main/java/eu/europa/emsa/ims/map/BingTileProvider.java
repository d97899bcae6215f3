package eu.europa.emsa.ims.map;

import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.ScreenHelper;
import eu.europa.emsa.ims.utils.OfflineAreaUtils;

import java.io.IOException;

/**
 * Bing Tile Provider
 * Get Bing base map tiles (by quadkey) from URL, getTile is called by GoogleMaps
 */
public class BingTileProvider implements TileProvider {

    private static String TAG = BingTileProvider.class.getSimpleName();

    public static final int TILE_WIDTH = 256;
    public static final int TILE_HEIGHT = 256;

    private StorageManager storageInstance;
    private int mMapType;

    public BingTileProvider(int mapType) {
        this.storageInstance = StorageManager.getInstance();
        this.mMapType = mapType;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {

        int tileWidth = (int) ScreenHelper.getInstance().convertDpToPixel(
                TILE_WIDTH);
        int tileHeight = (int) ScreenHelper.getInstance().convertDpToPixel(
                TILE_HEIGHT);

        // Same key as the offline area download: x, y and zoom joined with no separator.
        String stFileName = "" + x + y + zoom;

        // Check if exists in Offline Area!
        if (OfflineAreaUtils.isOfflineTileCached(x, y, zoom)) {
            return OfflineAreaUtils.getOfflineCachedTile(x, y, zoom);
        }

        String url = getBingTileUrl(x, y, zoom, mMapType);

        Log.d(TAG, "****BingTile: " + url);

        try {
            // Blocks until the response arrives; Google Maps calls getTile off the main thread.
            final byte[] bmpArray = RestAsyncHttpClient
                    .doNetworkGetRequest(url).body().bytes();

            saveTileToStorage(bmpArray, stFileName, false);

            return new Tile(tileWidth, tileHeight, bmpArray);
        } catch (IOException e) {
            LogHelper.error(TAG, "Bing - Error getting tile!", e);
        }

        return NO_TILE;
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

    /**
     * Empty tiles are skipped, and a file already in storage is not overwritten.
     */
    private void saveTileToStorage(byte[] tile, String tileName,
            boolean isOfflineAreaTile) {
        if (tile.length > 0
                && !storageInstance.isMapFileInStorage(tileName,
                        isOfflineAreaTile)) {
            storageInstance.storeMapData(tile, tileName, isOfflineAreaTile);
        }
    }
}
