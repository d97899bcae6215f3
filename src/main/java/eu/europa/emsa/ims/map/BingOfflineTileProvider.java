package eu.europa.emsa.ims.map;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.utils.OfflineAreaUtils;

/**
 * Bing Offline Tile Provider
 * Get tiles from the stored Offline Area, getTile is called by GoogleMaps
 */
public class BingOfflineTileProvider implements TileProvider {

    private static String TAG = BingOfflineTileProvider.class.getSimpleName();

    /**
     * Used where the Offline Area has no tile. The offline area is only downloaded for the Bing
     * map type 0 (map type 4), so that is the type asked for.
     */
    private TileProvider onlineProvider = new BingTileProvider(0);

    @Override
    public Tile getTile(int x, int y, int zoom) {

        // Check if exists in Offline Area!
        if (OfflineAreaUtils.isOfflineTileCached(x, y, zoom)) {
            return OfflineAreaUtils.getOfflineCachedTile(x, y, zoom);
        }

        LogHelper.debug(TAG, "Tile not in Offline Area: " + x + "/" + y + "/" + zoom);
        return onlineProvider.getTile(x, y, zoom);
    }
}
