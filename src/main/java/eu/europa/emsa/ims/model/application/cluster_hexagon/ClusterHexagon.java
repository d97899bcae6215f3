package eu.europa.emsa.ims.model.application.cluster_hexagon;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.quadtree.PointQuadTree;

/**
 * One hexagon of the cluster grid: its centre, drawn size, item count and colour (null until
 * chosen). As a quad tree item its point is (latitude, longitude), matching the trees' bounds.
 */
public class ClusterHexagon implements PointQuadTree.Item {

    private LatLng position;
    private float imageSize;
    private int count;
    private Integer color;

    public ClusterHexagon(LatLng position, float imageSize, int count, Integer color) {
        this.position = position;
        this.imageSize = imageSize;
        this.count = count;
        this.color = color;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getImageSize() {
        return imageSize;
    }

    public int getCount() {
        return count;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    @Override
    public Point getPoint() {
        return new Point(position.latitude, position.longitude);
    }
}
