package eu.europa.emsa.ims.map;

import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.ScreenHelper;
import eu.europa.emsa.ims.utils.OfflineAreaUtils;

import java.io.IOException;

/**
 * Base of the base map tile providers (Bing, C-Map)
 * Get a tile from the Offline Area, else from the URL a subclass gives, getTile is called by GoogleMaps
 */
public abstract class TileProviderBase implements TileProvider {

    private String TAG = getClass().getSimpleName();

    private StorageManager storageInstance;
    private int mTileWidth;
    private int mTileHeight;
    private String mLogName;
    private String mErrorName;

    /**
     * @param logName   name in the log of each tile URL, e.g. "BingTile"
     * @param errorName name in the log of a failed request, e.g. "Bing"
     */
    protected TileProviderBase(int tileWidth, int tileHeight, String logName, String errorName) {
        this.storageInstance = StorageManager.getInstance();
        this.mTileWidth = tileWidth;
        this.mTileHeight = tileHeight;
        this.mLogName = logName;
        this.mErrorName = errorName;
    }

    /**
     * URL of the tile on the backend
     */
    protected abstract String getTileUrl(int x, int y, int zoom);

    @Override
    public Tile getTile(int x, int y, int zoom) {

        int tileWidth = (int) ScreenHelper.getInstance().convertDpToPixel(
                mTileWidth);
        int tileHeight = (int) ScreenHelper.getInstance().convertDpToPixel(
                mTileHeight);

        // Same key as the offline area download: x, y and zoom joined with "_".
        String stFileName = x + "_" + y + "_" + zoom;

        // Check if exists in Offline Area!
        if (OfflineAreaUtils.isOfflineTileCached(x, y, zoom)) {
            return OfflineAreaUtils.getOfflineCachedTile(x, y, zoom);
        }

        String url = getTileUrl(x, y, zoom);

        Log.d(TAG, "****" + mLogName + ": " + url);

        try {
            // Blocks until the response arrives; Google Maps calls getTile off the main thread.
            final byte[] bmpArray = RestAsyncHttpClient
                    .doNetworkGetRequest(url).body().bytes();

            saveTileToStorage(bmpArray, stFileName, false);

            return new Tile(tileWidth, tileHeight, bmpArray);
        } catch (IOException e) {
            LogHelper.error(TAG, mErrorName + " - Error getting tile!", e);
        }

        return null;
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
