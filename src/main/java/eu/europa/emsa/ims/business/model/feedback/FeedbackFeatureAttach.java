/*
 * Holds the list of FeedbackFeatureAttachment items for a feedback record under the JSON key
 * "attachments" and moves it through a Parcel as a typed list.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFeatureAttach implements Parcelable {

    /**
     * Starts as an empty list, so a fresh instance never returns null. The setter can still
     * replace it with null.
     */
    @JsonProperty("attachments")
    private List<FeedbackFeatureAttachment> attachmentsList = new ArrayList<>();

    public FeedbackFeatureAttach() {
    }

    /**
     * Returns the live list, so attachments a caller adds go straight into this record.
     */
    public List<FeedbackFeatureAttachment> getAttachmentsList() {
        return attachmentsList;
    }

    public void setAttachmentsList(List<FeedbackFeatureAttachment> attachmentsList) {
        this.attachmentsList = attachmentsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element through its own writeToParcel. A
        // null list is encoded with size -1.
        dest.writeTypedList(this.attachmentsList);
    }

    protected FeedbackFeatureAttach(Parcel in) {
        // Rebuilds the elements with FeedbackFeatureAttachment.CREATOR. For a list written as
        // null, createTypedArrayList returns null.
        this.attachmentsList = in.createTypedArrayList(FeedbackFeatureAttachment.CREATOR);
    }

    public static final Parcelable.Creator<FeedbackFeatureAttach> CREATOR = new Parcelable.Creator<FeedbackFeatureAttach>() {
        @Override
        public FeedbackFeatureAttach createFromParcel(Parcel source) {
            return new FeedbackFeatureAttach(source);
        }

        @Override
        public FeedbackFeatureAttach[] newArray(int size) {
            return new FeedbackFeatureAttach[size];
        }
    };
}
