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
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.map.model.IMSMercatorProjection;

import java.io.IOException;

/**
 * C-Map Tile Provider
 * Get C-Map base map tiles (WMS) from URL, getTile is called by GoogleMaps
 */
public class CmapTileProvider implements TileProvider {

    private static String TAG = CmapTileProvider.class.getSimpleName();

    public static final int TILE_WIDTH = 512;
    public static final int TILE_HEIGHT = 512;

    private StorageManager storageInstance;
    private String mLayerType;

    public CmapTileProvider(String layerType) {
        this.storageInstance = StorageManager.getInstance();
        this.mLayerType = layerType;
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

        IMSMercatorProjection coordinates = MapUtils.tilesToMercator(x, y, zoom);

        // WMS 1.1.1 GetMap request for a 512x512 PNG, as the offline area download builds it.
        String url = ApiManager.getBaseUrl() + "/cmap?LAYERS={layerType}&STYLES=S52&SRS=EPSG%3A3395&format=image%2Fpng&VERSION=1.1.1&REQUEST=GetMap&BBOX={minX},{minY},{maxX},{maxY}&WIDTH={vWidth}&HEIGHT={vHeight}"
                .replace("{layerType}", mLayerType)
                .replace("{minX}", coordinates.getMinXtoString())
                .replace("{minY}", coordinates.getMinYtoString())
                .replace("{maxX}", coordinates.getMaxXtoString())
                .replace("{maxY}", coordinates.getMaxYtoString())
                .replace("{vWidth}", Integer.toString(TILE_WIDTH))
                .replace("{vHeight}", Integer.toString(TILE_HEIGHT));

        Log.d(TAG, "****CMapTile: " + url);

        try {
            // Blocks until the response arrives; Google Maps calls getTile off the main thread.
            final byte[] bmpArray = RestAsyncHttpClient
                    .doNetworkGetRequest(url).body().bytes();

            saveTileToStorage(bmpArray, stFileName, false);

            return new Tile(tileWidth, tileHeight, bmpArray);
        } catch (IOException e) {
            LogHelper.error(TAG, "CMAP - Error getting tile!", e);
        }

        return NO_TILE;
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
