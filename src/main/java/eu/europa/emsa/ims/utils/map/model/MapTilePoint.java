/*
 * Holds a map tile's x and y as an Android Point together with its zoom level.
 */
package eu.europa.emsa.ims.utils.map.model;

import android.graphics.Point;

public class MapTilePoint extends Point {

    //zoom
    public int zoom;

    public MapTilePoint(final int x, final int y, final int zoom) {
        //set point
        this.set(x,y);
        this.zoom = zoom;
    }
}
