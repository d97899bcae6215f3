/*
 * Holds one coordinate pair as boxed Doubles, turns it into a map LatLng and parcels it.
 * writeValue and readValue keep a null coordinate null through the parcel, and both sides use
 * latitude-then-longitude order.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * One point of a ring, built in code from a [lon, lat] pair.
 */
public class CsnFeatureGeometryPoint implements Parcelable {
    private Double latitude;
    private Double longitude;

    public CsnFeatureGeometryPoint() {
    }

    /**
     * Takes latitude first, so a [lon, lat] pair such as [12.5, 45.0] has to be passed as (45.0,
     * 12.5).
     */
    public CsnFeatureGeometryPoint(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public LatLng getLatLng() {
        // Both coordinates must be non-null, because unboxing a null Double here throws a
        // NullPointerException.
        return new LatLng(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    protected CsnFeatureGeometryPoint(android.os.Parcel in) {
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<CsnFeatureGeometryPoint> CREATOR = new Parcelable.Creator<CsnFeatureGeometryPoint>() {
        @Override
        public CsnFeatureGeometryPoint createFromParcel(android.os.Parcel source) {
            return new CsnFeatureGeometryPoint(source);
        }
        @Override
        public CsnFeatureGeometryPoint[] newArray(int size) {
            return new CsnFeatureGeometryPoint[size];
        }
    };
}
