/*
 * Stores whether the CSN map filter is switched on. It maps to the JSON key "enabled" and is
 * parceled as one byte, with the same layout as the alerts filter.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MobilePreferencesMapFilterCSN implements Parcelable {

    /**
     * Absent from the JSON, this stays false because the no-argument constructor leaves the
     * primitive at its default.
     */
    @JsonProperty("enabled")
    private boolean isEnabled;

    public MobilePreferencesMapFilterCSN() {
    }

    public MobilePreferencesMapFilterCSN(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public  void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isEnabled ? (byte) 1 : (byte) 0);
    }

    protected MobilePreferencesMapFilterCSN(Parcel in) {
        // Reads back the one byte written above: 0 gives false, and 1 or any other value gives
        // true.
        this.isEnabled = in.readByte() != 0;
    }

    public static final Creator<MobilePreferencesMapFilterCSN> CREATOR = new Creator<MobilePreferencesMapFilterCSN>() {
        @Override
        public MobilePreferencesMapFilterCSN createFromParcel(Parcel source) {
            return new MobilePreferencesMapFilterCSN(source);
        }

        @Override
        public MobilePreferencesMapFilterCSN[] newArray(int size) {
            return new MobilePreferencesMapFilterCSN[size];
        }
    };
}
