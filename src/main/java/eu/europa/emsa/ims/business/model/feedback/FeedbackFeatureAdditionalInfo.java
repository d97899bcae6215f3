/*
 * Holds the free-text extras of a feedback record as three strings: an input value, a text body
 * and the chosen keywords. These bind to JSON through Jackson and are parcelled in the fixed order
 * input, text, keywords.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedbackFeatureAdditionalInfo implements Parcelable {

    @JsonProperty("additionalInformationInput")
    private String additionalInformationInput;
    @JsonProperty("additionalInformationText")
    private String additionalInformationText;
    /**
     * Holds all chosen keywords as one string rather than a list, so any separator format is left
     * to whoever fills it.
     */
    @JsonProperty("chosenKeywords")
    private String chosenKeywords;

    public FeedbackFeatureAdditionalInfo() {
    }

    /**
     * Sets only the text, so additionalInformationInput and chosenKeywords stay null.
     */
    public FeedbackFeatureAdditionalInfo(String additionalInformationText) {
        this.additionalInformationText = additionalInformationText;
    }

    public String getAdditionalInformationInput() {
        return additionalInformationInput;
    }

    public void setAdditionalInformationInput(String additionalInformationInput) {
        this.additionalInformationInput = additionalInformationInput;
    }

    public String getAdditionalInformationText() {
        return additionalInformationText;
    }

    public void setAdditionalInformationText(String additionalInformationText) {
        this.additionalInformationText = additionalInformationText;
    }

    public String getChosenKeywords() {
        return chosenKeywords;
    }

    public void setChosenKeywords(String chosenKeywords) {
        this.chosenKeywords = chosenKeywords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so unset fields round-trip
        // unchanged. The three writes must keep the same order as the reads in the Parcel
        // constructor.
        dest.writeString(this.additionalInformationInput);
        dest.writeString(this.additionalInformationText);
        dest.writeString(this.chosenKeywords);
    }

    /**
     * Mirrors writeToParcel field for field.
     */
    protected FeedbackFeatureAdditionalInfo(Parcel in) {
        this.additionalInformationInput = in.readString();
        this.additionalInformationText = in.readString();
        this.chosenKeywords = in.readString();
    }

    public static final Parcelable.Creator<FeedbackFeatureAdditionalInfo> CREATOR = new Parcelable.Creator<FeedbackFeatureAdditionalInfo>() {
        @Override
        public FeedbackFeatureAdditionalInfo createFromParcel(Parcel source) {
            return new FeedbackFeatureAdditionalInfo(source);
        }

        @Override
        public FeedbackFeatureAdditionalInfo[] newArray(int size) {
            return new FeedbackFeatureAdditionalInfo[size];
        }
    };
}
