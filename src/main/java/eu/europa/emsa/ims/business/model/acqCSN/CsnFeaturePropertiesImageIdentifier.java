/*
 * A Parcelable type with no fields, carried inside CsnFeatureProperties. Writing and reading a
 * parcel both do nothing, so it round-trips to a fresh empty instance.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

public class CsnFeaturePropertiesImageIdentifier implements Parcelable {
    public CsnFeaturePropertiesImageIdentifier() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }

    /**
     * This constructor is private, so instances come from parcels only through CREATOR. Other code
     * uses the public no-argument constructor.
     */
    private CsnFeaturePropertiesImageIdentifier(android.os.Parcel in) {
    }

    public static final Parcelable.Creator<CsnFeaturePropertiesImageIdentifier> CREATOR = new Parcelable.Creator<CsnFeaturePropertiesImageIdentifier>() {
        @Override
        public CsnFeaturePropertiesImageIdentifier createFromParcel(android.os.Parcel source) {
            return new CsnFeaturePropertiesImageIdentifier(source);
        }
        @Override
        public CsnFeaturePropertiesImageIdentifier[] newArray(int size) {
            return new CsnFeaturePropertiesImageIdentifier[size];
        }
    };
}
