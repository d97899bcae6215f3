package eu.europa.emsa.ims.model.application.cluster_hexagon;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.quadtree.PointQuadTree;

/**
 * One geohash cell of the cluster grid: its centre point, the number of items under it and the
 * geohash text. As a quad tree item its point is (latitude, longitude), matching the trees' bounds.
 */
public class GeoHashQuad implements PointQuadTree.Item {

    private LatLng point;
    private Long count;
    private String hash;

    public GeoHashQuad(LatLng point, Long count, String hash) {
        this.point = point;
        this.count = count;
        this.hash = hash;
    }

    public Long getCount() {
        return count;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public Point getPoint() {
        return new Point(point.latitude, point.longitude);
    }
}
