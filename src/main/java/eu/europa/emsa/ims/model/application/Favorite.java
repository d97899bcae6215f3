package eu.europa.emsa.ims.model.application;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import eu.europa.emsa.ims.helper.JacksonHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;

import java.io.IOException;
import java.util.HashMap;

/**
 * Favourite vessels are stored as a JSON map in preferences under FAVORITES_KEY, with the vessel
 * id as both key and value.
 */
public class Favorite {
	
	static PreferencesHelper sharedPref = PreferencesHelper.getInstance();
	static JacksonHelper jacksonHelper = JacksonHelper.getInstance();
	private static String TAG = Favorite.class.getSimpleName();
	private static String FAVORITES_KEY = "FAVORITES";

	public static void setFavorite(final long vesselId) {
		// Updates run on the main thread, so add and remove operations run one after another. The
		// method returns before the change is stored, so isFavorite called right away may still
		// see the old state.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
		         public void run() {
		        	 	HashMap<Long,Long> favoritesMap = Favorite.getFavorites();
						
		        	 	if(favoritesMap == null){
		        	 		favoritesMap = new HashMap<Long,Long>();
		        	 	}
						// Adding the same id twice still leaves a single entry.
						favoritesMap.put(vesselId, vesselId);
						String favorites = null;
						
						try {
							favorites = jacksonHelper.getMapper().writer().withDefaultPrettyPrinter().writeValueAsString(favoritesMap);
						} catch (JsonProcessingException e) {
							LogHelper.error(TAG, "Error adding vessel to favorites", e);
						}
						
						sharedPref.setPreferences(FAVORITES_KEY, favorites);
		          } 
		     });
		
				
	}

	
	/**
	 * Get list of favorites identified by ID
	 * @return the list of favorites identified by their ID
	 */
	public static HashMap<Long, Long> getFavorites(){
		 
	    // The TypeReference keeps the generic types so Jackson reads keys and values as Long.
	    TypeReference<HashMap<Long,Long>> typeRef = new TypeReference<HashMap<Long,Long>>() {};
	    String preferenceString = "";
	    HashMap<Long,Long> favoritesList = null;
	    
	    // This returns null, not an empty map, when nothing is stored or the stored text can't be
	    // parsed, so callers must check for null.
	    if (existFavorites()){
			
			preferenceString = sharedPref.getPreferences(FAVORITES_KEY, "");
			
			try {
				favoritesList = jacksonHelper.getMapper().readValue(preferenceString, typeRef);
			} catch (IOException e) {
				LogHelper.error(TAG, "Error getting favorites", e);
			}
		}
	    
	    return favoritesList;
	    
	}

	
	/**
	 * Checks the existence of any favorite stored on the device
	 * @return true in case of any favorite
	 */
	private static boolean existFavorites() {
	
		return !sharedPref.getPreferences(FAVORITES_KEY, "").isEmpty();
	}

	
	/**
	 * Checks if a vessel is marked as favorite or not.
	 * @param vesselId the id of the vessel to be checked
	 * @return True if the vessel is marked as favorite, otherwise false
	 */
	public static boolean isFavorite(long vesselId) {
		
		HashMap<Long,Long> favorites = Favorite.getFavorites();
		
		return (favorites != null && favorites.containsKey(vesselId));
	}
	

	/**
	 * Removes the vesselId identifier from the favorites and stores the updated list.
	 * @param vesselId
	 */
	public static void removeFavorite(final long vesselId) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
		         public void run() {
		        	 	HashMap<Long,Long> favoritesMap = Favorite.getFavorites();

		        	 	// If nothing is stored, there is nothing to remove and the preferences
		        	 	// stay untouched.
		        	 	if(favoritesMap == null){
		        	 		return;
		        	 	}
						favoritesMap.remove(vesselId);
						String favorites = null;
						
						try {
							favorites = jacksonHelper.getMapper().writer().withDefaultPrettyPrinter().writeValueAsString(favoritesMap);
						} catch (JsonProcessingException e) {
							e.printStackTrace();
						}
						
						sharedPref.setPreferences(FAVORITES_KEY, favorites);
		          } 
		     });

		
	}
	
}
