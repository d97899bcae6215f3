/*
 * Pairs an observation type string with its list of observation methods, which Jackson maps from
 * "value" and "subItems", and writes both into a Parcel. Parcelling is nested: writeTypedList
 * calls each method's writeToParcel, and the Parcel constructor rebuilds the methods with
 * CsnFeedbackObservationMethod.CREATOR, so the two classes must agree on the layout of each item.
 */
package eu.europa.emsa.ims.model.application.csn_feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CsnFeedbackObservationType implements Parcelable {

    @JsonProperty("value")
    private String value;
    @JsonProperty("subItems")
    private List<CsnFeedbackObservationMethod> observationMethodList = new ArrayList<>();

    /**
     * Used by Jackson. The method list starts empty, not null, and value starts null.
     */
    public CsnFeedbackObservationType(){

    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<CsnFeedbackObservationMethod> getObservationMethodList() {
        return observationMethodList;
    }

    public void setObservationMethodList(List<CsnFeedbackObservationMethod> observationMethodList) {
        this.observationMethodList = observationMethodList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the string first and then the list. The Parcel constructor reads in this same
        // order.
        dest.writeString(this.value);
        dest.writeTypedList(this.observationMethodList);
    }

    protected CsnFeedbackObservationType(Parcel in) {
        this.value = in.readString();
        // Replaces the empty default list. A list that was written as null comes back null.
        this.observationMethodList = in.createTypedArrayList(CsnFeedbackObservationMethod.CREATOR);
    }

    public static final Creator<CsnFeedbackObservationType> CREATOR = new Creator<CsnFeedbackObservationType>() {
        @Override
        public CsnFeedbackObservationType createFromParcel(Parcel source) {
            return new CsnFeedbackObservationType(source);
        }

        @Override
        public CsnFeedbackObservationType[] newArray(int size) {
            return new CsnFeedbackObservationType[size];
        }
    };
}
