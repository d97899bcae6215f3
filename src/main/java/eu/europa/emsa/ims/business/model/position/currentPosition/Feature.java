package eu.europa.emsa.ims.business.model.position.currentPosition;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One feature of the current position reply; only its "properties" are read. Jackson fills it
 * through the annotated field and the public no-arg constructor.
 */
public class Feature implements Parcelable {

    @JsonProperty("properties")
    private FeatureProperties properties;

    /**
     * No args constructor for use in serialization
     *
     */
    public Feature() {
    }

    /**
     *
     * @return
     *     The properties
     */
    public FeatureProperties getProperties() {
        return properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(properties, flags);
    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Parcelable.Creator<Feature> CREATOR = new Parcelable.Creator<Feature>() {

        @Override
        public Feature createFromParcel(Parcel source) {
            return new Feature(source);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    /**
     * Recreate vo object from the parcel
     * @param source
     */
    private Feature(Parcel source){
        properties = source.readParcelable(FeatureProperties.class.getClassLoader());
    }
}
