/*
 * Assembles one feedback record from an observation source, observation results, associated data,
 * additional information and attachments, plus an app flag serialised as "app". It binds to JSON
 * through Jackson and moves through a Parcel. Each part starts as a fresh empty object, so on a
 * default-built instance every getter returns non-null. The three-argument constructor replaces
 * only source, results and additional info, and leaves associate and attach at their defaults.
 * writeToParcel writes the five parts and then the flag in a fixed order that the Parcel
 * constructor reads back in the same order.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedbackFeature implements Parcelable {

    @JsonProperty("observationSource")
    private FeedbackFeatureObsSource observationSource = new FeedbackFeatureObsSource();
    @JsonProperty("observationResults")
    private FeedbackFeatureObsResults observationResults = new FeedbackFeatureObsResults();
    @JsonProperty("associate")
    private FeedbackFeatureAssociate associate = new FeedbackFeatureAssociate();
    @JsonProperty("additionalInformation")
    private FeedbackFeatureAdditionalInfo additionalInformation = new FeedbackFeatureAdditionalInfo();
    @JsonProperty("attach")
    private FeedbackFeatureAttach attach = new FeedbackFeatureAttach();
    /**
     * Defaults to true. It has no getter or setter, so only JSON input or a Parcel can change it.
     * Jackson binds it through the field annotation.
     */
    @JsonProperty("app")
    private boolean isApp = true;

    public FeedbackFeature() {
    }

    /**
     * Stores the arguments as given, so passing null leaves that part null and overrides the
     * non-null default.
     */
    public FeedbackFeature(FeedbackFeatureObsSource observationSource, FeedbackFeatureObsResults observationResults, FeedbackFeatureAdditionalInfo additionalInformation) {
        this.observationSource = observationSource;
        this.observationResults = observationResults;
        this.additionalInformation = additionalInformation;
    }

    public FeedbackFeatureObsSource getObservationSource() {
        return observationSource;
    }

    public void setObservationSource(FeedbackFeatureObsSource observationSource) {
        this.observationSource = observationSource;
    }

    public FeedbackFeatureObsResults getObservationResults() {
        return observationResults;
    }

    public void setObservationResults(FeedbackFeatureObsResults observationResults) {
        this.observationResults = observationResults;
    }

    public FeedbackFeatureAssociate getAssociate() {
        return associate;
    }

    public void setAssociate(FeedbackFeatureAssociate associate) {
        this.associate = associate;
    }

    public FeedbackFeatureAdditionalInfo getAdditionalInformation() {
        return additionalInformation;
    }

    public void setAdditionalInformation(FeedbackFeatureAdditionalInfo additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public FeedbackFeatureAttach getAttach() {
        return attach;
    }

    public void setAttach(FeedbackFeatureAttach attach) {
        this.attach = attach;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence observationSource, observationResults, associate, additionalInformation,
        // attach, isApp must stay in step with the reading constructor. The caller's flags are
        // passed to each nested part.
        dest.writeParcelable(this.observationSource, flags);
        dest.writeParcelable(this.observationResults, flags);
        dest.writeParcelable(this.associate, flags);
        dest.writeParcelable(this.additionalInformation, flags);
        dest.writeParcelable(this.attach, flags);
        // Encodes the flag as 1 or 0. On read, any nonzero byte means true.
        dest.writeByte(this.isApp ? (byte) 1 : (byte) 0);
    }

    /**
     * Field initialisers run before this body and create empty parts, which are then overwritten
     * with the parcelled values. A part written as null therefore comes back null, not empty.
     */
    protected FeedbackFeature(Parcel in) {
        this.observationSource = in.readParcelable(FeedbackFeatureObsSource.class.getClassLoader());
        this.observationResults = in.readParcelable(FeedbackFeatureObsResults.class.getClassLoader());
        this.associate = in.readParcelable(FeedbackFeatureAssociate.class.getClassLoader());
        this.additionalInformation = in.readParcelable(FeedbackFeatureAdditionalInfo.class.getClassLoader());
        this.attach = in.readParcelable(FeedbackFeatureAttach.class.getClassLoader());
        this.isApp = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FeedbackFeature> CREATOR = new Parcelable.Creator<FeedbackFeature>() {
        @Override
        public FeedbackFeature createFromParcel(Parcel source) {
            return new FeedbackFeature(source);
        }

        @Override
        public FeedbackFeature[] newArray(int size) {
            return new FeedbackFeature[size];
        }
    };
}
