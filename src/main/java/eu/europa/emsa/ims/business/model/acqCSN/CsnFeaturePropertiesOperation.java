/*
 * A Parcelable type with no fields, carried as the elements of the operations list in
 * CsnFeatureProperties. Its parcel form is empty in both directions.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

public class CsnFeaturePropertiesOperation implements Parcelable {
    public CsnFeaturePropertiesOperation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }

    /**
     * Private, and reachable only through CREATOR, which createTypedArrayList calls once for each
     * element of the list.
     */
    private CsnFeaturePropertiesOperation(android.os.Parcel in) {
    }

    public static final Parcelable.Creator<CsnFeaturePropertiesOperation> CREATOR = new Parcelable.Creator<CsnFeaturePropertiesOperation>() {
        @Override
        public CsnFeaturePropertiesOperation createFromParcel(android.os.Parcel source) {
            return new CsnFeaturePropertiesOperation(source);
        }
        @Override
        public CsnFeaturePropertiesOperation[] newArray(int size) {
            return new CsnFeaturePropertiesOperation[size];
        }
    };
}
