/*
 * Holds a single status string read from the JSON key "status" and parceled as one nullable
 * string.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MobilePreferencesSaveResponse implements Parcelable {

    @JsonProperty("status")
    private String status;

    /**
     * With no other public constructor, this is the one Jackson uses; status stays null until the
     * JSON value or setStatus fills it.
     */
    public MobilePreferencesSaveResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public  void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a response without a status round-trips as null.
        dest.writeString(this.status);
    }

    protected MobilePreferencesSaveResponse(Parcel in) {
        this.status = in.readString();
    }

    public static final Creator<MobilePreferencesSaveResponse> CREATOR = new Creator<MobilePreferencesSaveResponse>() {
        @Override
        public MobilePreferencesSaveResponse createFromParcel(Parcel source) {
            return new MobilePreferencesSaveResponse(source);
        }

        @Override
        public MobilePreferencesSaveResponse[] newArray(int size) {
            return new MobilePreferencesSaveResponse[size];
        }
    };
}
