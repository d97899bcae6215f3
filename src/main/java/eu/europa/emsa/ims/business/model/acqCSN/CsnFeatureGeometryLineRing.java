/*
 * Wraps an array of CsnFeatureGeometryPoint as a Parcelable. It has no JSON mapping or accessors
 * here, so the array is set only through the parcel constructor.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

public class CsnFeatureGeometryLineRing implements Parcelable {
    private CsnFeatureGeometryPoint[] arrLineString;

    public CsnFeatureGeometryLineRing() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // writeTypedArray stores the element count and then each point without class names, so the
        // reading side must name CsnFeatureGeometryPoint.CREATOR. A null array round-trips as
        // null.
        dest.writeTypedArray(arrLineString, flags);
    }

    protected CsnFeatureGeometryLineRing(android.os.Parcel in) {
        arrLineString = in.createTypedArray(CsnFeatureGeometryPoint.CREATOR);
    }

    public static final Parcelable.Creator<CsnFeatureGeometryLineRing> CREATOR = new Parcelable.Creator<CsnFeatureGeometryLineRing>() {
        @Override
        public CsnFeatureGeometryLineRing createFromParcel(android.os.Parcel source) {
            return new CsnFeatureGeometryLineRing(source);
        }
        @Override
        public CsnFeatureGeometryLineRing[] newArray(int size) {
            return new CsnFeatureGeometryLineRing[size];
        }
    };
}
