package eu.europa.emsa.ims.utils;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.ScreenHelper;

public class OfflineAreaUtils
{
	private static final String TAG = "OfflineAreaUtils";

	/**
	 * Offline tiles are always looked up in persistent storage.
	 */
	private static final boolean isPersistent = true;

    /**
     * The tile size is in dp and is converted to pixels for the device, e.g. 768 px at 3x density.
     */
    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;

	private static StorageManager storageInstance = StorageManager.getInstance();

	public static boolean isOfflineTileCached(int x, int y, int zoom)
	{
		// The key joins x, y and zoom with "_", e.g. x 3, y 4, zoom 5 gives "3_4_5", as the
		// offline-area download stores it. getOfflineCachedTile must build it the same way.
		String fileName = x + "_" + y + "_" + zoom;
		return storageInstance.isMapFileInStorage(fileName, isPersistent);
	}

	public static Tile getOfflineCachedTile(int x, int y, int zoom)
	{
		String fileName = x + "_" + y + "_" + zoom;
		LogHelper.debug(TAG, "**** Loading Offline Area: " + fileName);

		if (isOfflineTileCached(x, y, zoom))
		{
			return getTileFromStorage(fileName, isPersistent);
		}

		// NO_TILE tells the map there is no tile here; it is not a request to retry the way null
		// is.
		return TileProvider.NO_TILE;

	}

	// Get a Tile (map) from the provider on App Storage
	public static Tile getTileFromStorage(String fileName, boolean isPersistent)
	{
		byte[] imageData = (byte[]) storageInstance.getMapData(fileName, isPersistent);
		return new Tile((int) ScreenHelper.getInstance().convertDpToPixel(TILE_WIDTH),
						(int) ScreenHelper.getInstance().convertDpToPixel(TILE_HEIGHT), imageData);
	}

}
