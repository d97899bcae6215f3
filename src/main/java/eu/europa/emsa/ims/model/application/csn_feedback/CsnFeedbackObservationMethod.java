/*
 * Carries one observation method as a single string that Jackson maps from "value" and that is
 * parcelled as that one string. CsnFeedbackObservationType rebuilds its sub-items through this
 * class's CREATOR.
 */
package eu.europa.emsa.ims.model.application.csn_feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CsnFeedbackObservationMethod implements Parcelable {

    @JsonProperty("value")
    private String value;

    /**
     * No-arg constructor for Jackson; value stays null until it is set.
     */
    public CsnFeedbackObservationMethod(){

    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the string, so the Parcel constructor must read exactly one string back to
        // keep the following items in an enclosing list aligned.
        dest.writeString(this.value);
    }

    protected CsnFeedbackObservationMethod(Parcel in) {
        this.value = in.readString();
    }

    public static final Creator<CsnFeedbackObservationMethod> CREATOR = new Creator<CsnFeedbackObservationMethod>() {
        @Override
        public CsnFeedbackObservationMethod createFromParcel(Parcel source) {
            return new CsnFeedbackObservationMethod(source);
        }

        @Override
        public CsnFeedbackObservationMethod[] newArray(int size) {
            return new CsnFeedbackObservationMethod[size];
        }
    };
}
