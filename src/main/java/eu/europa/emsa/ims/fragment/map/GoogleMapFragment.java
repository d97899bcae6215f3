package eu.europa.emsa.ims.fragment.map;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.model.TileProvider;

import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.helper.NetworkHelper;
import eu.europa.emsa.ims.map.FisheriesTileProvider;

/**
 * Google Map provider
 */
public class GoogleMapFragment extends MapFragmentBase {

    private final String TAG = getClass().getCanonicalName();

    NetworkHelper networkHelper = NetworkHelper.getInstance();
    private static final String ARG_LOCATION = "arg_location";
    private static final String ARG_ZOOM = "arg_zoom";
    private static final String MAP_TYPE = "map_type";

    //When you need to add some parameter to map use this static method to create map instance
    public static GoogleMapFragment newInstance(Location location, Float currentZoomLevel, int mapType) {
        GoogleMapFragment fragment = new GoogleMapFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION, location);
        args.putFloat(ARG_ZOOM, currentZoomLevel);
        args.putInt(MAP_TYPE, mapType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Get params fetched from start
     * @param savedInstanceState
     */
    @Override
    protected void initialization(Bundle savedInstanceState) {
        super.initialization(savedInstanceState);

        // Requires the arguments set by newInstance, because getArguments() is null otherwise.
        mCameraLocation = getArguments().getParcelable(ARG_LOCATION);
        mCameraZoom = getArguments().getFloat(ARG_ZOOM);
    }

    /**
     * Get google MAP TYpe
     */
    @Override
    protected int getGoogleMapType() {
        // The argument is used as-is, so callers of newInstance must pass a GoogleMap map type
        // constant.
        return getArguments().getInt(MAP_TYPE);
    }

    /**
     * Load Fisheries layer without caching
     */
    @Override
    protected TileProvider getUrlTileProvider(boolean isFisheriesLayer, String url) {
        // Returns null when offline or for any layer except fisheries, so only the fisheries
        // overlay is added and no tiles are cached.
        return (!networkHelper.isConnected() || !isFisheriesLayer) ? null : new FisheriesTileProvider(url);
    }
}
