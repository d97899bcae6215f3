/*
 * Wraps a status string and a single result object bound from the "status" and "result" JSON keys,
 * and parcels them in that order. Unlike Preferences, the result is one nested Parcelable rather
 * than a list, so it is written with writeParcelable and read back with readParcelable.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MobilePreferences implements Parcelable {

    @JsonProperty("status")
    private String status;

    @JsonProperty("result")
    private MobilePreferencesResult result;

    public MobilePreferences() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public MobilePreferencesResult getResult() {
        return result;
    }

    public void setResult(MobilePreferencesResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeParcelable(this.result, flags);
    }


    protected MobilePreferences(Parcel in) {
        this.status = in.readString();
        // The MobilePreferencesResult class loader lets readParcelable locate that class's
        // CREATOR. A result written as null is restored as null.
        this.result = in.readParcelable(MobilePreferencesResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<MobilePreferences> CREATOR = new Parcelable.Creator<MobilePreferences>() {
        @Override
        public MobilePreferences createFromParcel(Parcel source) {
            return new MobilePreferences(source);
        }

        @Override
        public MobilePreferences[] newArray(int size) {
            return new MobilePreferences[size];
        }
    };
}
