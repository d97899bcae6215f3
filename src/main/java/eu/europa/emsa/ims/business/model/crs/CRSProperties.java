/*
 * Holds the name member of a CRS properties object. It is its only field, and the same field is
 * stored in a parcel as a single tagged value.
 */
package eu.europa.emsa.ims.business.model.crs;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CRSProperties implements Parcelable {
    @JsonProperty("name")
    private String name;

    /**
     * No args constructor
     */
    public CRSProperties() {
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type. A null name is written as a null tag, and
        // readValue then returns null, so a missing name survives the round trip.
        dest.writeValue(this.name);
    }

    /**
     * Private, so an instance is rebuilt from a parcel only through CREATOR.
     */
    private CRSProperties(Parcel in) {
        this.name = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Parcelable.Creator<CRSProperties> CREATOR = new Parcelable.Creator<CRSProperties>() {
        @Override
        public CRSProperties createFromParcel(Parcel source) {
            return new CRSProperties(source);
        }

        @Override
        public CRSProperties[] newArray(int size) {
            return new CRSProperties[size];
        }
    };
}
