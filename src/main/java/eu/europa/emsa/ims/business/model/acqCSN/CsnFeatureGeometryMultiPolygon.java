/*
 * A Parcelable type with no fields: writeToParcel writes nothing and the parcel constructor reads
 * nothing, so every instance parcels to an empty payload.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

public class CsnFeatureGeometryMultiPolygon implements Parcelable {
    public CsnFeatureGeometryMultiPolygon() {
    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }

    /**
     * Must stay in step with writeToParcel: if fields are added, both methods must write and read
     * them in the same order.
     */
    protected CsnFeatureGeometryMultiPolygon(android.os.Parcel in) {
    }

    public static final Parcelable.Creator<CsnFeatureGeometryMultiPolygon> CREATOR = new Parcelable.Creator<CsnFeatureGeometryMultiPolygon>() {
        @Override
        public CsnFeatureGeometryMultiPolygon createFromParcel(android.os.Parcel source) {
            return new CsnFeatureGeometryMultiPolygon(source);
        }
        @Override
        public CsnFeatureGeometryMultiPolygon[] newArray(int size) {
            return new CsnFeatureGeometryMultiPolygon[size];
        }
    };
}
