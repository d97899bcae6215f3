/*
 * Holds one on/off switch for the alerts map filter. Jackson binds it to the JSON key "enabled",
 * and as a Parcelable its whole payload is a single byte.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MobilePreferencesMapFilterAlerts implements Parcelable {

    /**
     * Jackson reads and writes this field under "enabled". A JSON document without that key leaves
     * it false, the primitive default.
     */
    @JsonProperty("enabled")
    private boolean isEnabled;

    public MobilePreferencesMapFilterAlerts() {
    }

    public MobilePreferencesMapFilterAlerts(boolean isEnabled) {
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
        // Encoded as 1 or 0; the Parcel constructor treats any nonzero byte as true.
        dest.writeByte(this.isEnabled ? (byte) 1 : (byte) 0);
    }

    protected MobilePreferencesMapFilterAlerts(Parcel in) {
        // Reads back the single byte written by writeToParcel.
        this.isEnabled = in.readByte() != 0;
    }

    public static final Creator<MobilePreferencesMapFilterAlerts> CREATOR = new Creator<MobilePreferencesMapFilterAlerts>() {
        @Override
        public MobilePreferencesMapFilterAlerts createFromParcel(Parcel source) {
            return new MobilePreferencesMapFilterAlerts(source);
        }

        @Override
        public MobilePreferencesMapFilterAlerts[] newArray(int size) {
            return new MobilePreferencesMapFilterAlerts[size];
        }
    };
}
