package eu.europa.emsa.ims.map;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.utils.OfflineAreaUtils;

/**
 * C-Map Offline Tile Provider
 * Get tiles from the stored Offline Area, getTile is called by GoogleMaps
 */
public class CMapOfflineTileProvider implements TileProvider {

    private static String TAG = CMapOfflineTileProvider.class.getSimpleName();

    /**
     * Used where the Offline Area has no tile. The offline area is only downloaded for the
     * "S52 Base" C-Map (map type 2), so that is the layer asked for.
     */
    private TileProvider onlineProvider = new CmapTileProvider("S52%20Base");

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
