/*
 * Holds the feature collection inside a CsnACQ response: a type string, a CRS object and a list of
 * CsnFeature entries, all filled by Jackson from the matching keys. It parcels the features as a
 * typed list, the CRS as a Parcelable with its class name, and the type as a string. The parcel
 * constructor reads them back in exactly that order.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import eu.europa.emsa.ims.business.model.crs.CRS;

import java.util.List;

public class CsnResult implements Parcelable {
    @JsonProperty("type")
    private String type;

    @JsonProperty("crs")
    private CRS crs;

    @JsonProperty("features")
    private List<CsnFeature> featuresList;

    public CsnResult() {
    }

    public List<CsnFeature> getFeaturesList() {
        return featuresList;
    }

    public void setFeaturesList(List<CsnFeature> featuresList) {
        this.featuresList = featuresList;
    }

    public CRS getCrs() {
        return crs;
    }

    public void setCrs(CRS crs) {
        this.crs = crs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The order here, features then crs then type, differs from the field order and must match
        // the constructor below. The typed list depends on CsnFeature.CREATOR when it is read.
        dest.writeTypedList(featuresList);
        dest.writeParcelable(crs, flags);
        dest.writeString(type);
    }

    protected CsnResult(android.os.Parcel in) {
        // Gives null if the writer's list was null.
        featuresList = in.createTypedArrayList(CsnFeature.CREATOR);
        crs = in.readParcelable(CRS.class.getClassLoader());
        type = in.readString();
    }

    public static final Parcelable.Creator<CsnResult> CREATOR = new Parcelable.Creator<CsnResult>() {
        @Override
        public CsnResult createFromParcel(android.os.Parcel source) {
            return new CsnResult(source);
        }
        @Override
        public CsnResult[] newArray(int size) {
            return new CsnResult[size];
        }
    };
}
