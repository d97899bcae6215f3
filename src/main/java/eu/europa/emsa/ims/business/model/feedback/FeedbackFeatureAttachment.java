/*
 * Keeps one attachment entry as an open set of keys: the any-setter stores every key and value
 * Jackson reads, and the any-getter writes them out again as top-level properties. Writing to and
 * reading from a parcel both do nothing, so an attachment passed through a parcel keeps its place
 * in a list but loses its keys.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of "attachments". The app never builds one; every key read is kept in additionalProperties, which is not
 * parcelled.
 */
public class FeedbackFeatureAttachment implements Parcelable {

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public FeedbackFeatureAttachment() {
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map rather than a copy.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected FeedbackFeatureAttachment(Parcel in) {
    }

    public static final Parcelable.Creator<FeedbackFeatureAttachment> CREATOR = new Parcelable.Creator<FeedbackFeatureAttachment>() {
        @Override
        public FeedbackFeatureAttachment createFromParcel(Parcel source) {
            return new FeedbackFeatureAttachment(source);
        }

        @Override
        public FeedbackFeatureAttachment[] newArray(int size) {
            return new FeedbackFeatureAttachment[size];
        }
    };
}
