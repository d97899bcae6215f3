/*
 * Holds favourite vessels as a map from string keys to vessel entries, bound from the "vessels"
 * JSON key. Unlike the other models here, it sends its whole map through Java serialization inside
 * the Parcel instead of writing the fields one by one.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class MobilePreferencesFavorites implements Parcelable {

    @JsonProperty("vessels")
    private HashMap<String, MobilePreferencesVessel> vesselsMap;

    public MobilePreferencesFavorites() {
    }

    public MobilePreferencesFavorites(HashMap<String, MobilePreferencesVessel> vesselsMap) {
        this.vesselsMap = vesselsMap;
    }

    public HashMap<String, MobilePreferencesVessel> getVesselsMap() {
        return vesselsMap;
    }

    public void setVesselsMap(HashMap<String, MobilePreferencesVessel> vesselsMap) {
        this.vesselsMap = vesselsMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable serializes the HashMap with Java object streams, so every key and
        // value in the map must be Serializable or the write fails at runtime.
        dest.writeSerializable(this.vesselsMap);
    }


    protected MobilePreferencesFavorites(Parcel in) {
        // readSerializable returns a Serializable, so the map type is restored by an unchecked
        // cast. A null map is written and read back as null.
        this.vesselsMap = (HashMap<String, MobilePreferencesVessel>) in.readSerializable();
    }

    public static final Parcelable.Creator<MobilePreferencesFavorites> CREATOR = new Parcelable.Creator<MobilePreferencesFavorites>() {
        @Override
        public MobilePreferencesFavorites createFromParcel(Parcel source) {
            return new MobilePreferencesFavorites(source);
        }

        @Override
        public MobilePreferencesFavorites[] newArray(int size) {
            return new MobilePreferencesFavorites[size];
        }
    };
}
