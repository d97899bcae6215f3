/*
 * Carries one report subtype as a single string that Jackson maps from "value". The field is
 * public as well as having accessors, so it can be changed without going through setValue.
 * CsnFeedbackReportType rebuilds its sub-items through this class's CREATOR.
 */
package eu.europa.emsa.ims.model.application.csn_feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CsnFeedbackReportSubType implements Parcelable {

    @JsonProperty("value")
    public String value;

    /**
     * No-arg constructor for Jackson; value stays null until it is set.
     */
    public CsnFeedbackReportSubType(){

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
        // Writes only the string, so the Parcel constructor reads one string back and leaves the
        // Parcel positioned at the next list element.
        dest.writeString(this.value);
    }

    protected CsnFeedbackReportSubType(Parcel in) {
        this.value = in.readString();
    }

    public static final Creator<CsnFeedbackReportSubType> CREATOR = new Creator<CsnFeedbackReportSubType>() {
        @Override
        public CsnFeedbackReportSubType createFromParcel(Parcel source) {
            return new CsnFeedbackReportSubType(source);
        }

        @Override
        public CsnFeedbackReportSubType[] newArray(int size) {
            return new CsnFeedbackReportSubType[size];
        }
    };
}
