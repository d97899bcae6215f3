/*
 * Supplies Google Maps with fishing-area overlay tiles for one set of layers. For each requested
 * tile it first returns the offline-area copy if one is cached. Otherwise it turns the tile
 * coordinates into a Mercator bounding box and builds a WMS GetMap URL from the API base URL, the
 * current operation's project and the user. It then downloads the image synchronously, stores the
 * bytes under an x_y_zoom name and wraps them in a Tile. An IOException during the download yields
 * null.
 */
package eu.europa.emsa.ims.map;

import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.helper.ScreenHelper;
import eu.europa.emsa.ims.utils.OfflineAreaUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.map.model.IMSMercatorProjection;

import java.io.IOException;

/**
 * Fishery Tile Provider
 * Get fishery tiles from URL, getTile is called by GoogleMaps
 */
public class FisheriesTileProvider implements TileProvider {
    
    private static String TAG = FisheriesTileProvider.class.getSimpleName();
    
    /**
     * Size in dp of the image the server is asked for; getTile also scales it to pixels for the
     * Tile's reported width and height.
     */
    public static final int TILE_WIDTH = 512;
    public static final int TILE_HEIGHT = 512;
    
    private static final int BUFFER_SIZE = 16 * 1024;
    
    private StorageManager storageInstance;
    private PreferencesHelper sharedPref;
    /**
     * Layer names, put verbatim into the LAYERS query parameter.
     */
    private String mLayers;
    
    public FisheriesTileProvider(String layers) {
        this.storageInstance = StorageManager.getInstance();
        this.sharedPref = PreferencesHelper.getInstance();
        this.mLayers = layers;
    }
    
    @Override
    public Tile getTile(int x, int y, int zoom) {
        
        // Only the Tile object gets the density-scaled size; the WIDTH and HEIGHT sent to the
        // server stay at the raw 512.
        int tileWidth = (int) ScreenHelper.getInstance().convertDpToPixel(
                TILE_WIDTH);
        int tileHeight = (int) ScreenHelper.getInstance().convertDpToPixel(
                TILE_HEIGHT);
        
        // The numbers are joined with "_", so x=3, y=5, zoom=7 gives the file name "3_5_7".
        String stFileName = x + "_" + y + "_" + zoom;
        
        // Check if exists in Offline Area!
        if (OfflineAreaUtils.isOfflineTileCached(x, y, zoom)) {
            // Offline-area tiles skip both the network request and the storage write below.
            return OfflineAreaUtils.getOfflineCachedTile(x, y, zoom);
        } else {
            
            // Bounding box of tile x, y at this zoom, written into BBOX in the order minX, minY,
            // maxX, maxY.
            IMSMercatorProjection boundingBoxGCS = MapUtils.tilesToMercator(x,
                    y, zoom);            

            String SERVICE = "WMS";
        	String VERSION = "1.3.0";
        	String REQUEST = "GetMap";
        	// FORMAT, CRS and the BBOX separators are already percent-encoded and are passed as
        	// format arguments, not as part of the format string, so String.format inserts them
        	// unchanged instead of reading "%2C" or "%3A" as format specifiers.
        	String FORMAT = "image%2Fpng";
        	String TRANSPARENT = "true";
        	String LAYERS = mLayers;
        	String CRS = "EPSG%3A3395";
        	String WIDTH = Integer.toString(TILE_WIDTH);
        	String HEIGHT = Integer.toString(TILE_HEIGHT);
        	String BBOX = "" + 
        		boundingBoxGCS.getMinXtoString() + "%2C" +
        		boundingBoxGCS.getMinYtoString() + "%2C" +
        		boundingBoxGCS.getMaxXtoString() + "%2C" + 
        		boundingBoxGCS.getMaxYtoString();
        	
        	String project = OperationsHelper.getOperation().getProject();
        	String user = ApiManager.getUser();
        	
            Log.d(TAG, boundingBoxGCS.getMinXtoString() + ", "
            		+ boundingBoxGCS.getMaxXtoString() + ", "
                    + boundingBoxGCS.getMinYtoString() + ","
                    + boundingBoxGCS.getMaxYtoString());

            String url = ApiManager.getBaseUrl() + "/" +
            		String.format("fishingArea?SERVICE=%s&VERSION=%s&REQUEST=%s&FORMAT=%s&TRANSPARENT=%s" +
            		"&LAYERS=%s&CRS=%s&STYLES=%s&WIDTH=%s&HEIGHT=%s&BBOX=%s" +
            		"&project=%s&user=%s",
            		SERVICE,
            		VERSION,
            		REQUEST,
            		FORMAT,
            		TRANSPARENT,
            		LAYERS, 
            		CRS,
            		"",
            		WIDTH,
            		HEIGHT,
            		BBOX,
            		project,
            		user);
            
            Log.d(TAG, "****FisheriesTile: " + url);
            
            try {
                Log.d(TAG, "MAP: " + url);
                
                // Blocking request; the whole response body is read into memory before anything is
                // stored or returned.
                final byte[] bmpArray = RestAsyncHttpClient
                        .doNetworkGetRequest(url).body().bytes();

                // Written to the regular, non-offline map store, and only when the body is
                // non-empty and no file with this name exists yet.
                saveTileToStorage(bmpArray, stFileName, false);

                return new Tile(tileWidth, tileHeight, bmpArray);
            } catch (IOException e) {
                LogHelper.error(TAG, "Fishery - Error getting tile!", e);
            }
            
            // null tells Google Maps to ask for this tile again later.
            return null;
        }
    }
    
    /**
     * Stores the tile bytes under tileName unless they are empty or that name is already stored
     * for the same offline flag, so repeated requests for one tile write it only once.
     */
    private void saveTileToStorage(byte[] tile, String tileName,
            boolean isOfflineAreaTile) {
        if (tile.length > 0
                && !storageInstance.isMapFileInStorage(tileName,
                        isOfflineAreaTile)) {
            storageInstance.storeMapData(tile, tileName, isOfflineAreaTile);
        }
    }
    
    private String getEndPoint(){
		if( sharedPref.getPreferences( "default_debug_endpoint", 0 ) == 0 ){
			return "https://api-gateway.example/mobile/v1";
		}
		else {
			return "https://api-gateway-pp.example:8080/mobile/v1";
		}
	}
}
