/*
 * Seeds the stored favourite vessels list from a JSON asset, but only for the listed special
 * users. loadSpecialFavorites parses the asset with Gson and stops unless the logged-in user name
 * matches a listed user. It then compares the asset's version with the stored one: an equal
 * version ends the load, and a different one empties the list first. The new version is then
 * stored, and each favourite entry becomes a Vessel appended through addFavorites, which reads,
 * extends and rewrites the stored list.
 */
package eu.europa.emsa.ims.special;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.helper.AssetsHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList;
import eu.europa.emsa.ims.special.model.SpecialUser;
import eu.europa.emsa.ims.special.model.VesselSpecial;
import eu.europa.emsa.ims.special.model.VesselSpecialFav;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.lang.reflect.Type;
import java.util.List;

public class SpecialFavoritesHelper
{
    /**
     * Requires an exact, case-sensitive match; an empty list gives false, and a null username in
     * the list throws NullPointerException.
     */
    public static boolean isSpecialUser(List<SpecialUser> specialUsers, String user)
    {
        for (SpecialUser specialUser : specialUsers)
        {
            if (specialUser.getUsername().equals(user))
            {
                return true;
            }
        }

        return false;
    }

    public static void loadSpecialFavorites(Context context, String assetName)
    {
        Type typeVesselSpecial = new TypeToken<VesselSpecial>() { }.getType();

        VesselSpecial vesselSpecial = new GsonBuilder()
            .create().fromJson(AssetsHelper.loadJSONFromAsset(context, assetName), typeVesselSpecial);

        // Users who are not listed return before any storage is read or written.
        if (!isSpecialUser(vesselSpecial.getSpecialUsers(), getUser()))
        {
            return;
        }

        String version = vesselSpecial.getProperties().getVersion();

        if (StorageManager.getInstance().isFileInStorage("special_version_lu"))
        {
            String oldVersion = (String) StorageManager.getInstance().getData("special_version_lu");

            // An equal version means this asset was already imported, so running the load again
            // adds no duplicate favourites.
            if (oldVersion.equals(version))
            {
                return;
            }
            else
            {
                // The list is cleared only when a version was stored before; on the first import,
                // existing favourites are kept and the asset's vessels are appended to them.
                clearFavorites();
            }
        }

        // The version is recorded before the loop, so later runs with the same version skip the
        // import.
        StorageManager.getInstance().storeData(version, "special_version_lu");

        for (VesselSpecialFav vesselSpecialFav : vesselSpecial.getFavorites())
        {
            Vessel vessel = new Vessel(
                vesselSpecialFav.getId(),
                vesselSpecialFav.getImo(),
                vesselSpecialFav.getMmsi(),
                vesselSpecialFav.getFlagState(),
                vesselSpecialFav.getCallSign(),
                TimestampUtils.convertDate(vesselSpecialFav.getTimeStamp()),
                vesselSpecialFav.getShipName(),
                vesselSpecialFav.getShipType(),
                vesselSpecialFav.getSrc(),
                vesselSpecialFav.getSpeed(),
                vesselSpecialFav.getNavigationalStatus(),
                vesselSpecialFav.getHeading(),
                vesselSpecialFav.getLatitude(),
                vesselSpecialFav.getLongitude(),
                vesselSpecialFav.getOrig(),
                vesselSpecialFav.getTrueHeading(),
                vesselSpecialFav.getPositionId());

            // Each call reloads and rewrites the whole stored list, so n favourites cost n reads
            // and n writes.
            addFavorites(context, vessel);
        }
    }

    private static void addFavorites(Context context, Vessel vessel)
    {
        FavoriteList favoriteList = null;

        if (StorageManager.getInstance().isFileInStorage("favorite_vessels_list"))
        {
            favoriteList = (FavoriteList) StorageManager.getInstance().getData("favorite_vessels_list");
        }

        // Covers both a missing file and stored data that reads back as null.
        if (favoriteList == null)
        {
            favoriteList = new FavoriteList();
        }

        favoriteList.addFavoriteItem(vessel);

        StorageManager.getInstance().storeData(favoriteList, "favorite_vessels_list");
    }

    private static void clearFavorites()
    {
        // Writes an empty list instead of removing the entry, so later reads find the file and get
        // an empty list.
        FavoriteList favoriteList = new FavoriteList();

        StorageManager.getInstance().storeData(favoriteList, "favorite_vessels_list");
    }

    private static String getUser()
    {
        // Falls back to an empty string when no logged user is saved.
        return PreferencesHelper.getInstance().getPreferences("logged_user", "");
    }
}
