/*
 * Records the outcome of an observation in a feedback record: whether it was confirmed, its type
 * and subtype, and a nested parameters object. These bind to JSON through Jackson and are
 * parcelled in the order confirmed, type, subtype, parameters.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedbackFeatureObsResults implements Parcelable {

    /**
     * Boxed Boolean, so "not stated" (null) stays distinct from an explicit false.
     */
    @JsonProperty("confirmed")
    private Boolean confirmed;
    @JsonProperty("type")
    private String type;
    @JsonProperty("subtype")
    private String subtype;
    @JsonProperty("parameters")
    private FeedbackFeatureObsResultsParameters parameters;

    public FeedbackFeatureObsResults() {
    }

    /**
     * Leaves parameters null; it has to be set separately through setParameters.
     */
    public FeedbackFeatureObsResults(Boolean confirmed, String type, String subtype) {
        this.confirmed = confirmed;
        this.type = type;
        this.subtype = subtype;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public FeedbackFeatureObsResultsParameters getParameters() {
        return parameters;
    }

    public void setParameters(FeedbackFeatureObsResultsParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type so a null Boolean survives. The constructor
        // reads it back with readValue and casts it.
        dest.writeValue(this.confirmed);
        dest.writeString(this.type);
        dest.writeString(this.subtype);
        // A null parameters object is written as null and restored as null, with the caller's
        // flags passed through.
        dest.writeParcelable(this.parameters, flags);
    }

    /**
     * Reads the four fields in the order writeToParcel wrote them. Reordering either side breaks
     * the round trip.
     */
    protected FeedbackFeatureObsResults(Parcel in) {
        this.confirmed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.type = in.readString();
        this.subtype = in.readString();
        this.parameters = in.readParcelable(FeedbackFeatureObsResultsParameters.class.getClassLoader());
    }

    public static final Parcelable.Creator<FeedbackFeatureObsResults> CREATOR = new Parcelable.Creator<FeedbackFeatureObsResults>() {
        @Override
        public FeedbackFeatureObsResults createFromParcel(Parcel source) {
            return new FeedbackFeatureObsResults(source);
        }

        @Override
        public FeedbackFeatureObsResults[] newArray(int size) {
            return new FeedbackFeatureObsResults[size];
        }
    };
}
