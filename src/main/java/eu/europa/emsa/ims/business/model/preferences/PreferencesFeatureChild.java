/*
 * Binds the "type", "geometry" and "properties" JSON keys into a feature body and parcels it as a
 * string followed by two nested Parcelables. The geometry and properties objects write and read
 * their own fields, so this class only fixes their order. Both writeToParcel and the Parcel
 * constructor use the order type, geometry, properties.
 */
package eu.europa.emsa.ims.business.model.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PreferencesFeatureChild implements Parcelable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("geometry")
    private PreferencesFeatureGeometry geometry;

    @JsonProperty("properties")
    private PreferencesFeatureProperties properties;

    public PreferencesFeatureChild() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PreferencesFeatureGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(PreferencesFeatureGeometry geometry) {
        this.geometry = geometry;
    }

    public PreferencesFeatureProperties getProperties() {
        return properties;
    }

    public void setProperties(PreferencesFeatureProperties properties) {
        this.properties = properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.geometry, flags);
        // Properties follows geometry here. Swapping these two writes without swapping the reads
        // below would hand each field an object of the other class.
        dest.writeParcelable(this.properties, flags);
    }

    protected PreferencesFeatureChild(Parcel in) {
        this.type = in.readString();
        // Each read passes the class loader of the expected type so that type's CREATOR can be
        // located.
        this.geometry = in.readParcelable(PreferencesFeatureGeometry.class.getClassLoader());
        this.properties = in.readParcelable(PreferencesFeatureProperties.class.getClassLoader());
    }

    public static final Parcelable.Creator<PreferencesFeatureChild> CREATOR = new Parcelable.Creator<PreferencesFeatureChild>() {
        @Override
        public PreferencesFeatureChild createFromParcel(Parcel source) {
            return new PreferencesFeatureChild(source);
        }

        @Override
        public PreferencesFeatureChild[] newArray(int size) {
            return new PreferencesFeatureChild[size];
        }
    };
}
