/*
 * Models a coordinate reference system object from the JSON response: a type string and a
 * CRSProperties that holds the name. Jackson maps the "type" and "properties" keys. For
 * parcelling, the type goes first as a tagged value, then the properties object, and the Parcel
 * constructor reads them back in the same order.
 */
package eu.europa.emsa.ims.business.model.crs;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CRS implements Parcelable {
    @JsonProperty("type")
    private String type;
    @JsonProperty("properties")
    private CRSProperties properties;

    /**
     * No args constructor
     */
    public CRS() {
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
     * @return The properties
     */
    public CRSProperties getProperties() {
        return properties;
    }

    /**
     * @param properties The properties
     */
    public void setProperties(CRSProperties properties) {
        this.properties = properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag in front of the string, which writeString does not do. So the
        // constructor has to read this field with readValue and a cast, and the two calls must
        // stay paired.
        dest.writeValue(this.type);
        dest.writeParcelable(this.properties, flags);
    }

    public CRS(Parcel in) {
        this.type = (String) in.readValue(String.class.getClassLoader());
        // Returns null when a null properties object was written, because writeParcelable records
        // null as a null class name.
        this.properties = in.readParcelable(CRSProperties.class.getClassLoader());
    }

    public static final Parcelable.Creator<CRS> CREATOR = new Parcelable.Creator<CRS>() {
        @Override
        public CRS createFromParcel(Parcel source) {
            return new CRS(source);
        }

        @Override
        public CRS[] newArray(int size) {
            return new CRS[size];
        }
    };
}
