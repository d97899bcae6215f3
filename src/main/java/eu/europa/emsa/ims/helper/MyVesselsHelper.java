/*
 * Reads the favorite vessel list that StorageManager keeps under the "favorite_vessels_list" key.
 * The count falls back to 0 when nothing is stored, while the list getter returns null, so callers
 * of getMyVesselsList must check for null.
 */
package eu.europa.emsa.ims.helper;

import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList;

import java.util.List;

public class MyVesselsHelper {
    public static int getVesselsCount() {
        FavoriteList favoriteList;
        int count = 0;
        if (StorageManager.getInstance().isFileInStorage("favorite_vessels_list")) {
            // The stored object is cast to FavoriteList, so any other type stored under this key
            // throws ClassCastException.
            favoriteList = (FavoriteList) StorageManager.getInstance().getData("favorite_vessels_list");
            count = favoriteList.getFavoriteList().size();
        }
        return count;
    }

    /**
     * Get My Vessels List, or null if none is stored
     */
    public static List<Vessel> getMyVesselsList() {
        FavoriteList favoriteList = null;
        if (StorageManager.getInstance().isFileInStorage("favorite_vessels_list")) {
            favoriteList = (FavoriteList) StorageManager.getInstance().getData("favorite_vessels_list");
            return favoriteList.getFavoriteList();
        } else {
            return null;
        }
    }
}
