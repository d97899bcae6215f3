/*
 * Builds a four-corner outline of a LatLngBounds as Google Maps PolygonOptions, styled with a
 * 2-pixel stroke in the cluster bounding-box color and drawn at z-index 1.
 */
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
public class IMSPolygon {

    private float DEFAULT_CLUSTER_REGION_STROKE_WIDTH = 2;
    private Context context;

    /**
     * Created once per instance; getBoundingBoxPolygon adds its corners to this same object and
     * returns it, so repeated calls on one instance keep appending vertices.
     */
    private PolygonOptions polygonOptions;

    public IMSPolygon(Context context) {
        this.context = context;
        this.polygonOptions = new PolygonOptions();
    }

    public PolygonOptions getBoundingBoxPolygon(LatLngBounds latLngBounds) {

        // Corners go southwest, southeast, northeast, northwest, and Google Maps closes the
        // polygon back to the first point.
        polygonOptions.add(new LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude));
        polygonOptions.add(new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude));
        polygonOptions.add(new LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude));
        polygonOptions.add(new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude));
        polygonOptions.strokeWidth(0);
        polygonOptions.strokeWidth(DEFAULT_CLUSTER_REGION_STROKE_WIDTH);
        polygonOptions.strokeColor(context.getResources().getColor(R.color.clusters_bounding_box));
        polygonOptions.zIndex(1.0F);

        return polygonOptions;
    }
}
