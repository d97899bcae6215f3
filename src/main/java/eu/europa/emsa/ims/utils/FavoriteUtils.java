package eu.europa.emsa.ims.utils;

import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.helper.MyVesselsHelper;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList;

import java.util.List;

/**
 * Favourite vessels, stored under "favorite_vessels_list"
 */
public class FavoriteUtils {

    private static final String FAVORITE_FILE_NAME = "favorite_vessels_list";

    /**
     * The stored favourite vessels, or null when no list is stored (same as
     * MyVesselsHelper.getMyVesselsList).
     */
    public static List<Vessel> getFavoriteList() {
        return MyVesselsHelper.getMyVesselsList();
    }

    /**
     * True when a list is stored and holds the vessel.
     */
    public static boolean isFavorite(Vessel vessel) {
        if (StorageManager.getInstance().isFileInStorage(FAVORITE_FILE_NAME)) {
            FavoriteList favoriteList = (FavoriteList) StorageManager.getInstance().getData(FAVORITE_FILE_NAME);
            return favoriteList.containsVessel(vessel);
        }
        return false;
    }
}
