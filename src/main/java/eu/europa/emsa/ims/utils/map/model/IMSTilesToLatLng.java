/*
 * Converts a slippy-map tile index (x, y, zoom) into its longitude/latitude bounding box in
 * degrees, computed once in the constructor and read through the getters.
 */
package eu.europa.emsa.ims.utils.map.model;

public class IMSTilesToLatLng {

    private int tileX;
    private int tileY;
    private int tileZoom;

    private double bBoxMinX;
    private double bBoxMinY;

    private double bBoxMaxX;
    private double bBoxMaxY;

    public IMSTilesToLatLng(int tileX, int tileY, int tileZoom) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileZoom = tileZoom;

        //feature calculation
        tile2boundingBox();
    }

    private void tile2boundingBox() {

        this.bBoxMinX = tile2lon(tileX, tileZoom);
        // Tile rows count from the north, so row y gives the top edge (max latitude) and row y + 1
        // the bottom; at zoom 0, y = 0 gives about 85.05° and y = 1 about −85.05°.
        this.bBoxMaxY = tile2lat(tileY, tileZoom);
        this.bBoxMaxX = tile2lon(tileX + 1, tileZoom);
        this.bBoxMinY = tile2lat(tileY + 1, tileZoom);
    }

    public double tile2lon(int x, int z) {
        // Each zoom splits 360° into 2^z columns; zoom 1 with x = 1 gives 0°.
        return x / Math.pow(2.0, z) * 360.0 - 180;
    }

    public double tile2lat(int y, int z) {
        double n = Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, z);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    public double getbBoxMinX() {
        return bBoxMinX;
    }

    public double getbBoxMaxY() {
        return bBoxMaxY;
    }

    public double getbBoxMinY() {
        return bBoxMinY;
    }

    public double getbBoxMaxX() {
        return bBoxMaxX;
    }
}
