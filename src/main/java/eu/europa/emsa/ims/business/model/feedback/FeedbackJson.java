/*
 * Top-level document with a single "feedback" key holding a FeedbackFeature. Besides the Jackson
 * and wrapping constructors, a flat constructor builds the whole nested tree from plain values.
 * The parcel form is that one nested Parcelable.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class FeedbackJson implements Parcelable {
    @JsonProperty("feedback")
    private FeedbackFeature feedback;

    public FeedbackJson() { }


    public FeedbackJson(FeedbackFeature feedback) {
        this.feedback = feedback;
    }

    /**
     * Builds the tree from the inside out: the type and the position come first, then the source
     * that holds them, then the results and additional info, and finally the feature. For example,
     * coordinate1 = 12.5 and coordinate2 = 41.9 give the position list [12.5, 41.9] in that order.
     * The position's value, areas and eoImageId stay null.
     */
    public FeedbackJson(String sourceType, String value, Double coordinate1, Double coordinate2, String datetime,
                        boolean active, String feature_obs_results_value, String resultNote, String additionalInfo) {
        FeedbackFeatureObsSourceType feedbackFeatureObsSourceType = new FeedbackFeatureObsSourceType(sourceType);
        FeedbackFeatureObsSourcePosition feedbackFeatureObsSourcePosition =
                new FeedbackFeatureObsSourcePosition(Arrays.asList(coordinate1, coordinate2));
        FeedbackFeatureObsSource feedbackFeatureObsSource = new FeedbackFeatureObsSource(feedbackFeatureObsSourceType, value,
                feedbackFeatureObsSourcePosition, datetime);
        // active arrives here as a primitive boolean, so this path cannot pass a null flag.
        FeedbackFeatureObsResults feedbackFeatureObsResults = new FeedbackFeatureObsResults(active, feature_obs_results_value, resultNote);
        FeedbackFeatureAdditionalInfo feedbackFeatureAdditionalInfo = new FeedbackFeatureAdditionalInfo(additionalInfo);
        feedback = new FeedbackFeature(feedbackFeatureObsSource, feedbackFeatureObsResults, feedbackFeatureAdditionalInfo);
    }

    public FeedbackFeature getFeedback() {
        return feedback;
    }

    public void setFeedback(FeedbackFeature feedback) {
        this.feedback = feedback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested feature and everything under it are written recursively; a null feedback
        // writes a null marker and is read back as null.
        dest.writeParcelable(this.feedback, flags);
    }

    protected FeedbackJson(Parcel in) {
        this.feedback = in.readParcelable(FeedbackFeature.class.getClassLoader());
    }

    public static final Parcelable.Creator<FeedbackJson> CREATOR = new Parcelable.Creator<FeedbackJson>() {
        @Override
        public FeedbackJson createFromParcel(Parcel source) {
            return new FeedbackJson(source);
        }

        @Override
        public FeedbackJson[] newArray(int size) {
            return new FeedbackJson[size];
        }
    };
}
