/*
 * Holds one feature as Jackson fills it from the id, geometry and properties keys, and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, id then geometry then properties, because reordering one side would read
 * the wrong values.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One feature of the "features" list: its id, the slick geometry and the per-feature attributes.
 */
public class CsnFeature implements Parcelable {
    @JsonProperty("id")
    private String id;

    @JsonProperty("geometry")
    private CsnFeatureGeometry geometry;

    @JsonProperty("properties")
    private CsnFeatureProperties properties;

    /**
     * No-argument constructor that Jackson uses to create the object before it sets the annotated
     * fields.
     */
    public CsnFeature() {
    }

    public String getId() {
        return id;
    }

    public CsnFeatureGeometry getGeometry() {
        return geometry;
    }

    public CsnFeatureProperties getProperties() {
        return properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(geometry, flags);
        dest.writeParcelable(properties, flags);
    }

    protected CsnFeature(android.os.Parcel in) {
        id = in.readString();
        // Each nested object is read with its own class's loader so that the parcel can find that
        // class's CREATOR.
        geometry = in.readParcelable(CsnFeatureGeometry.class.getClassLoader());
        properties = in.readParcelable(CsnFeatureProperties.class.getClassLoader());
    }

    public static final Parcelable.Creator<CsnFeature> CREATOR = new Parcelable.Creator<CsnFeature>() {
        @Override
        public CsnFeature createFromParcel(android.os.Parcel source) {
            return new CsnFeature(source);
        }
        @Override
        public CsnFeature[] newArray(int size) {
            return new CsnFeature[size];
        }
    };
}
