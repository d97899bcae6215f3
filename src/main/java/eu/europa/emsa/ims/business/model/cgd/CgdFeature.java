/*
 * Maps one CGD feature onto an id string, a nested geometry and a properties object, all filled by
 * Jackson through annotated fields and read only through getters. For Android parcels the id is
 * written first and the two nested parcelables follow. The Parcel constructor reads them back in
 * that same order, so any new field must be added at the same position in both methods.
 */
package eu.europa.emsa.ims.business.model.cgd;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The class CgdFeature contains the attributes of the JSON response from the CGD Service.
 */
public class CgdFeature implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("geometry")
    private CgdFeatureGeometry geometry;
    @JsonProperty("properties")
    private CgdFeatureProperties properties;

    /**
     * The No args constructor
     */
    public CgdFeature() {
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The geometry
     */
    public CgdFeatureGeometry getGeometry() {
        return geometry;
    }

    /**
     * @return The properties
     */
    public CgdFeatureProperties getProperties() {
        return properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // writeParcelable records the class name before the content, so a null geometry or
        // properties is written as a null marker and read back as null.
        dest.writeParcelable(this.geometry, flags);
        dest.writeParcelable(this.properties, flags);
    }

    protected CgdFeature(Parcel in) {
        this.id = in.readString();
        // The class loader resolves the nested type named in the parcel; reading these out of
        // order would misalign every later field.
        this.geometry = in.readParcelable(CgdFeatureGeometry.class.getClassLoader());
        this.properties = in.readParcelable(CgdFeatureProperties.class.getClassLoader());
    }

    public static final Parcelable.Creator<CgdFeature> CREATOR = new Parcelable.Creator<CgdFeature>() {
        @Override
        public CgdFeature createFromParcel(Parcel source) {
            return new CgdFeature(source);
        }

        @Override
        public CgdFeature[] newArray(int size) {
            return new CgdFeature[size];
        }
    };
}
