/*
 * Carries the result body of the CGD service response: a type string, a coordinate reference
 * system and the list of features. Jackson maps the three JSON keys onto the fields. Parcelling
 * writes type, crs and features in that order, and the Parcel constructor reads them back in the
 * same order through the CRS class loader and the CgdFeature CREATOR.
 */
package eu.europa.emsa.ims.business.model.cgd;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import eu.europa.emsa.ims.business.model.crs.CRS;

import java.util.List;

/**
 * The class CgdResult contains the attributes of the JSON response from the CGD Service.
 */
public class CgdResult implements Parcelable {

    @JsonProperty("type")
    private String type;
    @JsonProperty("crs")
    private CRS crs;
    /**
     * Each element is a CgdFeature. The elements are parcelled as a typed list, so this list's
     * element type and the CREATOR used when reading must stay the same class.
     */
    @JsonProperty("features")
    private List<CgdFeature> featuresList;

    /**
     * The No args constructor
     */
    public CgdResult() {
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The crs
     */
    public CRS getCrs() {
        return crs;
    }

    /**
     * @param crs The crs
     */
    public void setCrs(CRS crs) {
        this.crs = crs;
    }

    /**
     * @return The features
     */
    public List<CgdFeature> getFeaturesList() {
        return featuresList;
    }

    /**
     * @param featuresList The features
     */
    public void setFeaturesList(List<CgdFeature> featuresList) {
        this.featuresList = featuresList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (type, crs, features) is the parcel layout the constructor below relies
        // on.
        dest.writeString(this.type);
        dest.writeParcelable(this.crs, flags);
        // writeTypedList writes the count and then each element's own fields, without its class
        // name, so the reader has to name CgdFeature.CREATOR. A null list is written as -1, and
        // createTypedArrayList then returns null.
        dest.writeTypedList(this.featuresList);
    }

    protected CgdResult(Parcel in) {
        this.type = in.readString();
        // writeParcelable stored the class name, and this class loader lets readParcelable turn
        // that name back into CRS through its CREATOR.
        this.crs = in.readParcelable(CRS.class.getClassLoader());
        this.featuresList = in.createTypedArrayList(CgdFeature.CREATOR);
    }

    public static final Parcelable.Creator<CgdResult> CREATOR = new Parcelable.Creator<CgdResult>() {
        @Override
        public CgdResult createFromParcel(Parcel source) {
            return new CgdResult(source);
        }

        @Override
        public CgdResult[] newArray(int size) {
            return new CgdResult[size];
        }
    };
}
