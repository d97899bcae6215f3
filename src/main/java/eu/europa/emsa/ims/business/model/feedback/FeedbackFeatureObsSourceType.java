/*
 * Wraps a single string under the JSON key "value", so a source type serializes as a nested object
 * rather than a bare string; its parcel form is just that string.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedbackFeatureObsSourceType implements Parcelable {
    @JsonProperty("value")
    private String value;

    public FeedbackFeatureObsSourceType() { }

    /**
     * FeedbackJson uses this constructor to wrap its sourceType argument.
     */
    public FeedbackFeatureObsSourceType(String value) {
        this.value = value;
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
        dest.writeString(this.value);
    }

    protected FeedbackFeatureObsSourceType(Parcel in) {
        this.value = in.readString();
    }

    /**
     * FeedbackFeatureObsSource's readParcelable uses this CREATOR to restore the nested type.
     */
    public static final Parcelable.Creator<FeedbackFeatureObsSourceType> CREATOR = new Parcelable.Creator<FeedbackFeatureObsSourceType>() {
        @Override
        public FeedbackFeatureObsSourceType createFromParcel(Parcel source) {
            return new FeedbackFeatureObsSourceType(source);
        }

        @Override
        public FeedbackFeatureObsSourceType[] newArray(int size) {
            return new FeedbackFeatureObsSourceType[size];
        }
    };
}
