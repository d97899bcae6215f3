package eu.europa.emsa.ims.utils.map.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import eu.europa.emsa.ims.R;

/**
 * Class used to build and add polygon to Map
 *
 */
public class IMSPolygonHexagon {

    private float DEFAULT_CLUSTER_REGION_STROKE_WIDTH = 2;
    private Context context;

    private PolygonOptions polygonOptions;

    public IMSPolygonHexagon(Context context) {
        this.context = context;
        this.polygonOptions = new PolygonOptions();
    }

    /**
     * Builds a four-corner rectangle from the bounds. Each call appends to the single
     * PolygonOptions held by this object, so vertices from earlier calls remain in the result.
     */
    public PolygonOptions getBoundingBoxPolygon_X(LatLngBounds latLngBounds) {

        //add south west point
        polygonOptions.add(new LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude));
        //add south east point
        polygonOptions.add(new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude));
        //add north east point
        polygonOptions.add(new LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude));
        //add north west point
        polygonOptions.add(new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude));
        //assign stroke width
        polygonOptions.strokeWidth(DEFAULT_CLUSTER_REGION_STROKE_WIDTH);
        //assign stroke color - defined in resources
        polygonOptions.strokeColor(context.getResources().getColor(R.color.clusters_bounding_box));
        //assign zIndex to polygon
        polygonOptions.zIndex(1.0F);

        // The shared instance is returned, so changes made by the caller carry into later calls.
        return polygonOptions;
    }
}
