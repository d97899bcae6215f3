package eu.europa.emsa.ims.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Title: IMS
 * 
 */
public class DataStorage extends DataSerializer {

	private final String TAG = this.getClass().getCanonicalName();
	private File externalCacheDir;
	private File externalMapPersistentDir;
	private final Context context;

	public DataStorage(Context context) {
		this.context = context;
		externalCacheDir = context.getExternalCacheDir();
		externalMapPersistentDir = context.getExternalFilesDir(null);
	}

	/**
	 * Get the directory used for the map files.
	 * @param persistent - method to decide if return the map file in the external persistent folder or cache
	 * @return File - the persistent or the cache directory
	 */
	public File getExternalMapCacheDir(boolean persistent) {
		if(persistent){
			return externalMapPersistentDir;
		} else {
			return externalCacheDir;
		}
	}

	/**
	 * Store data in storage
	 * @param object data
	 * @param fileName key
	 * @throws IOException
	 */	
	public void storeData(Object object, String fileName) throws IOException {
		File externalPath = new File(externalCacheDir, "");
		String path = "/" + fileName;
		writeFile(externalPath + path, object);

	}

	/**
	 * Fetch data from storage
	 * @param fileName key
	 * @return object - data from storage
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public Object fetchData(String fileName) throws ClassNotFoundException, IOException {
		String path = "/" + fileName;
		File externalPath = new File(externalCacheDir, "");
		File file = new File(externalPath + path);
		return readFile(file);
	}


	/**
	 * Store map data in storage
	 * @param object data
	 * @param fileName key
	 * @param persistent true for the persistent folder, false for the cache
	 * @throws IOException
	 */	
	public void storeMapData(Object object, String fileName, boolean persistent) throws IOException {

		File externalPath;
		if(persistent){
			externalPath = new File(externalMapPersistentDir, "");
		}else {
			externalPath = new File(externalCacheDir, "");
		}
		String path = "/" + fileName;
		Log.d("DataStorage", "file: " + externalPath+path);
		writeFile(externalPath + path, object);

	}

	/**
	 * Fetch map data from storage
	 * @param fileName key
	 * @param persistent true for the persistent folder, false for the cache
	 * @return object - data from storage
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public Object fetchMapData(String fileName, boolean persistent) throws ClassNotFoundException, IOException {
		String path = "/" + fileName;
		File externalPath;
		if(persistent){
			externalPath = new File(externalMapPersistentDir, "");
		}else {
			externalPath = new File(externalCacheDir, "");
		}

		File file = new File(externalPath + path);
		return readFile(file);
	}

	/**
	 * Writes the serialized object to the file; the file stream is closed even when writing fails.
	 */
	private void writeFile(String filePath, Object object) throws IOException {
		FileOutputStream fileOut = new FileOutputStream(filePath);
		try {
			ObjectOutput out = new ObjectOutputStream(fileOut);
			out.writeObject(serialize(object));
			out.close();
		} finally {
			fileOut.close();
		}
	}

	/**
	 * Reads the serialized object back; the file stream is closed even when reading fails.
	 */
	private Object readFile(File file) throws ClassNotFoundException, IOException {
		FileInputStream fileIn = new FileInputStream(file);
		byte[] object;
		try {
			ObjectInputStream in = new ObjectInputStream(fileIn);
			object = (byte[]) in.readObject();
			in.close();
		} finally {
			fileIn.close();
		}
		return deserialize(object);
	}

	/**
	 * Delete the cache 
	 */
	public void deleteCache() {

		if(externalCacheDir.exists()){
			File[] files = externalCacheDir.listFiles();
			if(files.length >0){
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * Delete specific file
	 * @param fileName target file
	 */
	public void deleteFile(String fileName) {
		File externalPath = new File(externalCacheDir, "");
		String path = "/" + fileName;
		File file = new File(externalPath + path);
		file.delete();
	}
	
	
	/**
	 * Delete the cache folder of the map
	 */
	public void deleteMapCacheFiles(String fileName, boolean persistent) {

		File files;
		String path = "/" + fileName;
		File externalPath;
		if(persistent){
			externalPath = new File(externalMapPersistentDir, "");
			files = new File(externalPath + path);
		}else {
			externalPath = new File(externalCacheDir, "");
			files = new File(externalPath + path);
		}

		if(files.exists()){
			File[] mfiles = files.listFiles();
			if(mfiles.length >0){
				for (int i = 0; i < mfiles.length; i++) {
					File entry = mfiles[i];
					if(entry.exists()){
						entry.delete();
					}
				}
			}
		}
	}

	/**
	 * Check whether a file exists in the cache directory
	 * @param fileName name of the file
	 * @return true if the file exists
	 */
	public boolean isFileInStorage(String fileName){

		File externalPath = new File(externalCacheDir, "");
		String path = "/" + fileName;
		File file = new File(externalPath + path);
		return file.exists();
	}
	
	/**
	 * Check whether a map file exists in the persistent or cache directory
	 * @param fileName name of the file
	 * @param persistent true for the persistent folder, false for the cache
	 * @return true if the file exists
	 */
	public boolean isMapFileInStorage(String fileName, boolean persistent){

		File externalPath;
		if(persistent){
			externalPath = new File(externalMapPersistentDir, "");
		}else {
			externalPath = new File(externalCacheDir, "");
		}
		String path = "/" + fileName;
		File file = new File(externalPath + path);
		return file.exists();
	}

	/**
	 * Get the size of a directory in storage
	 * @param dir directory or file to measure
	 * @return size in bytes
	 */
	private long getFolderSize(File dir) {
		long result = 0;
		if (dir.isDirectory()) {
			for (File child : dir.listFiles())
				result += getFolderSize(child);
		} else {
			result = dir.length();
		}
		return result;
	}
	
	/**
	 * Method which will return the space on storage occupy by the map on cache and persistent
	 * @return the size formatted in Kb or Mb
	 */
	public String getMapFilesSavedSize(String savedMapCache, String savedMapFolder){
		
		// get the size out of all image files saved on cache
		long mapCacheSaved = 0;
		File extcache = new File(externalCacheDir, "");
		String path = "/" + savedMapCache;
		
		File filesCache = new File(extcache + path);
		if(filesCache.exists()){
			mapCacheSaved = mapCacheSaved + (getFolderSize(filesCache) / 1024);
		}
		
		// get the size out of all image files saved on persistent storage
		long mapPersistentSaved = 0;
		File extmap = new File(externalMapPersistentDir, "");
		path = "/"+savedMapFolder;
		
		File filesPersistent = new File(extmap + path);
		if(filesPersistent.exists()){
			mapPersistentSaved = mapPersistentSaved + (getFolderSize(filesPersistent) / 1024);
		}
		
		long finalsize = mapCacheSaved + mapPersistentSaved;
		String sz;
		if(finalsize >= 1024){
			sz = String.valueOf(finalsize / 1024) +" Mb";
		} else {
			sz = String.valueOf(finalsize) +" Kb";
		}
		
		return sz;
		
	}


}
