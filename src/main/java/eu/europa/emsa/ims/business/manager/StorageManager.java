package eu.europa.emsa.ims.business.manager;

import android.content.Context;
import android.os.Environment;

import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.storage.DataStorage;

import java.io.File;
import java.io.IOException;

/**
 * Singleton facade over DataStorage. initialize must be called before any other method, since data
 * stays null until then.
 */
public class StorageManager {
	
	private static StorageManager instance;

	private final String TAG = getClass().getCanonicalName();
    private final String MAP_CACHE_FOLDER = "MapCache/";

	private Context context = null;

    private DataStorage data = null;

	/**
	 * Creates a new StorageManager in which storage and retrieval of data are to be made.
	 */
	public StorageManager() {
	}
	
	public static StorageManager getInstance(){
		if(instance == null){
			instance = new StorageManager();
		}
		
		return instance;
	}
	
	public void initialize(Context context) {
		this.context = context;
        // Each call replaces the DataStorage with one for the given context.
        data = new DataStorage(context);
	}

    /**
     * Stores data (usually java classes).
     * @param value Data to store.
     * @param filename File name.
     */
    public void storeData(Object value, String filename) {
        try {
            // If external storage is not mounted for writing, the data is dropped without any log.
            if (isExternalStorageWritable())
                this.data.storeData(value, filename);
        } catch (IOException e) {
            LogHelper.error(TAG, "Error storing data.", e);
        }
    }

    /**
     * Stores map data (usually java classes).
     * @param value Data to store.
     * @param filename File name.
     * @param userSpecific Whether the data is stored in the logged user's folder.
     */
    public void storeMapData(Object value, String filename, boolean userSpecific) {
        try {
            if (isExternalStorageWritable()){
                File baseDir = new File(this.data.getExternalMapCacheDir(userSpecific), "");
                // The folder is <map cache dir>/MapCache/<logged user>, or just MapCache/ when
                // userSpecific is false. It is created before storing because DataStorage receives
                // only a relative path.
                File dir = new File(baseDir + "/" + MAP_CACHE_FOLDER +
                        (userSpecific ? PreferencesHelper.getInstance().getPreferences("logged_user", "logged_user") : ""));
                if (!dir.exists())
                    dir.mkdirs();
                // The relative path is MapCache/<user>/<filename>. Without userSpecific the user
                // part is empty, giving MapCache//<filename>. getMapData and isMapFileInStorage
                // build the same form and must stay in step.
                this.data.storeMapData(value, MAP_CACHE_FOLDER +
                        (userSpecific ? PreferencesHelper.getInstance().getPreferences("logged_user", "logged_user") : "") + "/" + filename, userSpecific);
            }
        } catch (IOException e) {
            LogHelper.error(TAG, "Error storing data.", e);
        }
    }

    /**
     * Retrieves the stored data.
     * @param filename File name.
     * @return Data found in the file, or null if it could not be read.
     */
    public Object getData(String filename) {
        try {
            // Returns null both when storage is unreadable and when reading fails.
            if (isExternalStorageReadable())
                return this.data.fetchData(filename);
        } catch (ClassNotFoundException e) {
            LogHelper.error(TAG, "Error getting data.", e);
        } catch (IOException e) {
            LogHelper.error(TAG, "Error getting data.", e);
        }
        return null;
    }

    public void deleteData(String filename) {
        // Unlike the other operations, this runs without checking the storage state.
        this.data.deleteFile(filename);
    }

    /**
     * Retrieves the stored map data.
     */
    public Object getMapData(String filename, boolean logged) {
        try {
            if (isExternalStorageReadable()) {
                // The flag picks both the user segment of the path and the userSpecific base
                // directory, as in storeMapData.
                return this.data.fetchMapData(MAP_CACHE_FOLDER +
                        (logged ? PreferencesHelper.getInstance().getPreferences("logged_user", "logged_user") : "") + "/" + filename, logged);
            }
        } catch (ClassNotFoundException e) {
            LogHelper.error(TAG, "Error getting data.", e);
        } catch (IOException e) {
            LogHelper.error(TAG, "Error getting data.", e);
        }
        return null;
    }

    /**
     * Deletes all the cached files.
     */
    public void deleteCache() {
        if (isExternalStorageWritable())
            this.data.deleteCache();
    }

    /**
     * Removes the map cache files except those of the offline area.
     */
    public void deleteCacheExceptOfflineArea() {
        if (isExternalStorageWritable())
            this.data.deleteMapCacheFiles(MAP_CACHE_FOLDER, false);
    }

    /**
     * Removes all files and folders under "Offline Area" folder.
     */
    public void deleteCacheOfflineArea() {
        if (isExternalStorageWritable())
            this.data.deleteMapCacheFiles(MAP_CACHE_FOLDER + PreferencesHelper.getInstance().getPreferences("logged_user", "logged_user"), true);
    }

    /**
     * Retrieves the size of the map cache files.
     * @return The map cache files size.
     */
    public String getMapFilesSavedSize() {
        // The size covers both the shared MapCache folder and the logged user's subfolder.
        return this.data.getMapFilesSavedSize(MAP_CACHE_FOLDER, MAP_CACHE_FOLDER + PreferencesHelper.getInstance().getPreferences("logged_user", "logged_user"));
    }

    /**
     * Check if the file exists in the app storage.
     */
    public boolean isFileInStorage(String filename) {
        if (isExternalStorageReadable()) {
            return this.data.isFileInStorage(filename);
        } else
            return false;
    }

    /**
     * Check if the file exists in the map app storage.
     */
    public boolean isMapFileInStorage(String filename, boolean logged) {
        if (isExternalStorageReadable()) {
            return this.data.isMapFileInStorage(MAP_CACHE_FOLDER + (logged ? PreferencesHelper.getInstance().getPreferences("logged_user", "logged_user") : "") + "/" + filename, logged);
        } else
            return false;
    }

    /**
     * Checks if external storage is available for read and write
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable. A read-only mount fails this check.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            return true;
        }
        return false;
    }

    /**
     * Checks if external storage is available to at least read
     */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount still counts as readable, so fetches can work where stores are
        // skipped.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
	

}
