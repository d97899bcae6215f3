/*
 * Converts a tile's bounding box, taken from IMSTilesToLatLng, into ellipsoidal WGS84 Mercator
 * coordinates in metres, all computed once in the constructor. The scratch fields pI, sinPi, con
 * and ts are reused for the minimum and then the maximum latitude, so after construction they hold
 * the max-Y values. The getters return the stored metres, and the string variants print them
 * without exponent notation.
 */
package eu.europa.emsa.ims.utils.map.model;

import java.math.BigDecimal;

/**
 * This class contain WGS84 Mercator projection algorithm
 */
public class IMSMercatorProjection {

    public double eccent;
    public double rMajor = 6378137;
    public double rMinor = 6356752.3142;
    /**
     * Field initialisers run before the constructor body, so ratio is already set when eccent is
     * derived from it.
     */
    public double ratio = rMinor / rMajor;
    public double con;
    public double ts;
    public double sinPi;
    public double pI;
    public double com;
    public double mercatorMinX;
    public double mercatorMinY;
    public double mercatorMaxX;
    public double mercatorMaxY;

    public IMSMercatorProjection(IMSTilesToLatLng imsTilesToLatLng) {

        this.eccent = Math.sqrt(1 - (ratio * ratio));
        this.com = 0.5 * eccent;

        //calculate min x
        this.mercatorMinX = rMajor * Math.toRadians(imsTilesToLatLng.getbBoxMinX());

        //calculate min y
        this.pI = Math.toRadians(Math.min(89.5, Math.max(imsTilesToLatLng.getbBoxMinY(), -89.5)));
        this.sinPi = Math.sin(pI);
        this.con = eccent * sinPi;
        // con is reused: it first holds e·sinφ, then the factor ((1 − e·sinφ)/(1 + e·sinφ))^(e/2).
        this.con = Math.pow((1.0 - con) / (1.0 + con), com);
        // ts is tan(π/4 − φ/2) divided by that factor, and y = −R·ln(ts); at the equator sinPi is
        // 0, con becomes 1, ts is tan(π/4) = 1 and y is 0, while the ±89.5° clamp keeps ts above
        // zero so the log stays finite.
        this.ts = Math.tan(0.5 * ((Math.PI * 0.5) - pI)) / con;
        this.mercatorMinY = 0 - rMajor * Math.log(ts);

        //calculate max x
        this.mercatorMaxX = rMajor * Math.toRadians(imsTilesToLatLng.getbBoxMaxX());

        //calculate max y
        this.pI = Math.toRadians(Math.min(89.5, Math.max(imsTilesToLatLng.getbBoxMaxY(), -89.5)));
        this.sinPi = Math.sin(pI);
        this.con = eccent * sinPi;
        this.con = Math.pow((1.0 - con) / (1.0 + con), com);
        this.ts = Math.tan(0.5 * ((Math.PI * 0.5) - pI)) / con;
        this.mercatorMaxY = 0 - rMajor * Math.log(ts);

    }

    public double getMinX() {
        return this.mercatorMinX;
    }

    public double getMinY() {
        return this.mercatorMinY;
    }

    public double getMaxX() {
        return this.mercatorMaxX;
    }

    public double getMaxY() {
        return this.mercatorMaxY;
    }

    public String getMinXtoString() {
        // new BigDecimal(double) keeps the exact binary value, so toPlainString may print many
        // digits but never an exponent form such as 2.0E7.
        BigDecimal bigDecimal = new BigDecimal(this.mercatorMinX);
        return bigDecimal.toPlainString();
    }

    public String getMinYtoString() {
        BigDecimal bigDecimal = new BigDecimal(this.mercatorMinY);
        return bigDecimal.toPlainString();
    }

    public String getMaxXtoString() {
        BigDecimal bigDecimal = new BigDecimal(this.mercatorMaxX);
        return bigDecimal.toPlainString();
    }

    public String getMaxYtoString() {
        BigDecimal bigDecimal = new BigDecimal(this.mercatorMaxY);
        return bigDecimal.toPlainString();
    }

}
