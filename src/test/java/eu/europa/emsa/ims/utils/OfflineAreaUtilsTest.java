/*
 * Checks that OfflineAreaUtils finds tiles saved by StorageManager under "x_y_zoom" keys, but only
 * those stored with the offline flag set to true. A tile that is found is returned with its bytes;
 * otherwise TileProvider.NO_TILE comes back.
 */
package eu.europa.emsa.ims.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.TileProvider;

import org.junit.Test;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.business.manager.StorageManager;

/** Offline tiles are found under the key the offline-area download writes: x, y and zoom joined with "_". */
public class OfflineAreaUtilsTest extends AppTestBase {

    /**
     * Test bytes that are only compared byte for byte.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @Test
    public void aTileStoredByTheDownloadIsServedFromTheOfflineArea() {
        // true stores the tile in the offline area.
        StorageManager.getInstance().storeMapData(PNG, "7836_6293_14", true);

        assertTrue(OfflineAreaUtils.isOfflineTileCached(7836, 6293, 14));
        assertArrayEquals(PNG, OfflineAreaUtils.getOfflineCachedTile(7836, 6293, 14).data);
    }

    @Test
    public void aTileOnlyInTheOnlineCacheOrNowhereIsNoOfflineTile() {
        // false stores the tile only in the online cache, which the offline lookup does not read.
        StorageManager.getInstance().storeMapData(PNG, "7836_6293_14", false);

        assertFalse(OfflineAreaUtils.isOfflineTileCached(7836, 6293, 14));
        assertSame(TileProvider.NO_TILE, OfflineAreaUtils.getOfflineCachedTile(7836, 6293, 14));
        assertSame(TileProvider.NO_TILE, OfflineAreaUtils.getOfflineCachedTile(1, 2, 3));
    }

    @Test
    public void tilesWhoseNumbersRunTogetherAreTwoTiles() {
        // The underscores keep "1_25_7" apart from 12, 5, 7 ("12_5_7") and 1, 2, 57 ("1_2_57"),
        // which would all read "1257" if the numbers were simply joined.
        StorageManager.getInstance().storeMapData(PNG, "1_25_7", true);

        assertTrue(OfflineAreaUtils.isOfflineTileCached(1, 25, 7));
        assertFalse(OfflineAreaUtils.isOfflineTileCached(12, 5, 7));
        assertFalse(OfflineAreaUtils.isOfflineTileCached(1, 2, 57));
    }
}
