/*
 * Holds the list of associations read from JSON under "associationsList" and lets it pass between
 * Android components as a Parcelable.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FeedbackFeatureAssociate implements Parcelable {

    @JsonProperty("associationsList")
    private List<FeedbackFeatureAssociateAssociation> associationsList;

    /**
     * The no-argument constructor lets Jackson create the object before filling the field.
     */
    public FeedbackFeatureAssociate() {
    }

    public List<FeedbackFeatureAssociateAssociation> getAssociationsList() {
        return associationsList;
    }

    public void setAssociationsList(List<FeedbackFeatureAssociateAssociation> associationsList) {
        this.associationsList = associationsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes -1 for a null list, and createTypedArrayList then reads back null.
        // Each element is written by its own writeToParcel.
        dest.writeTypedList(this.associationsList);
    }

    protected FeedbackFeatureAssociate(Parcel in) {
        // This must read exactly what writeToParcel wrote, in the same order, rebuilding each
        // element through the element type's CREATOR.
        this.associationsList = in.createTypedArrayList(FeedbackFeatureAssociateAssociation.CREATOR);
    }

    /**
     * Android looks up this static field to rebuild the object from a Parcel; newArray backs
     * arrays of it.
     */
    public static final Parcelable.Creator<FeedbackFeatureAssociate> CREATOR = new Parcelable.Creator<FeedbackFeatureAssociate>() {
        @Override
        public FeedbackFeatureAssociate createFromParcel(Parcel source) {
            return new FeedbackFeatureAssociate(source);
        }

        @Override
        public FeedbackFeatureAssociate[] newArray(int size) {
            return new FeedbackFeatureAssociate[size];
        }
    };
}
