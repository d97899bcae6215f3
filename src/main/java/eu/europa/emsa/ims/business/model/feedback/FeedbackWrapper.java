/*
 * Envelope that pairs a FeedbackJson with metadata: username, feedback id, object id, object type
 * and a timestamp, all kept as strings. Jackson maps each field by its key. The parcel form is the
 * five strings followed by the nested FeedbackJson, and the Parcel constructor reads them back in
 * the same order. The timestamp is never parsed, so its format is whatever the producer sent.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedbackWrapper implements Parcelable {
    @JsonProperty("username")
    private String username;
    @JsonProperty("feedbackId")
    private String feedbackId;
    @JsonProperty("objId")
    private String objId;
    @JsonProperty("objType")
    private String objType;
    @JsonProperty("timeStamp")
    private String timeStamp;
    /**
     * Mapped as a nested object whose own "feedback" key holds the feature tree.
     */
    @JsonProperty("jsonFeedback")
    private FeedbackJson jsonFeedback;

    /**
     * Jackson needs this constructor; every field stays null until a setter or key fills it.
     */
    public FeedbackWrapper() { }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public FeedbackJson getJsonFeedback() {
        return jsonFeedback;
    }

    public void setJsonFeedback(FeedbackJson jsonFeedback) {
        this.jsonFeedback = jsonFeedback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.feedbackId);
        dest.writeString(this.objId);
        dest.writeString(this.objType);
        dest.writeString(this.timeStamp);
        // Written last, so the whole nested tree (FeedbackJson, then FeedbackFeature and below)
        // follows the five strings in the parcel.
        dest.writeParcelable(this.jsonFeedback, flags);
    }

    protected FeedbackWrapper(Parcel in) {
        this.username = in.readString();
        this.feedbackId = in.readString();
        this.objId = in.readString();
        this.objType = in.readString();
        this.timeStamp = in.readString();
        // FeedbackJson's class loader lets readParcelable find its CREATOR; this read must stay
        // after the five string reads to match writeToParcel.
        this.jsonFeedback = in.readParcelable(FeedbackJson.class.getClassLoader());
    }

    public static final Parcelable.Creator<FeedbackWrapper> CREATOR = new Parcelable.Creator<FeedbackWrapper>() {
        @Override
        public FeedbackWrapper createFromParcel(Parcel source) {
            return new FeedbackWrapper(source);
        }

        @Override
        public FeedbackWrapper[] newArray(int size) {
            return new FeedbackWrapper[size];
        }
    };
}
