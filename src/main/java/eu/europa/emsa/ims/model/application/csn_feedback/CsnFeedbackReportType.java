/*
 * Pairs a report type string with its list of report subtypes, which Jackson maps from "value" and
 * "subItems", and parcels both in a fixed order. The observationMethodList field holds
 * CsnFeedbackReportSubType items. CsnFeedbackConfig uses this type for its confirmed, unconfirmed
 * and event report lists and rebuilds them through CREATOR.
 */
package eu.europa.emsa.ims.model.application.csn_feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CsnFeedbackReportType implements Parcelable {

    @JsonProperty("value")
    public String value;
    @JsonProperty("subItems")
    private List<CsnFeedbackReportSubType> observationMethodList = new ArrayList<>();

    /**
     * No-arg constructor for Jackson; value starts null and the subtype list starts empty.
     */
    public CsnFeedbackReportType(){

    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<CsnFeedbackReportSubType> getObservationMethodList() {
        return observationMethodList;
    }

    public void setObservationMethodList(List<CsnFeedbackReportSubType> observationMethodList) {
        this.observationMethodList = observationMethodList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the string first, then the typed list of subtypes, matching the Parcel
        // constructor.
        dest.writeString(this.value);
        dest.writeTypedList(this.observationMethodList);
    }

    protected CsnFeedbackReportType(Parcel in) {
        this.value = in.readString();
        // Each subtype is rebuilt by CsnFeedbackReportSubType.CREATOR. A list written as null
        // reads back as null and replaces the empty default.
        this.observationMethodList = in.createTypedArrayList(CsnFeedbackReportSubType.CREATOR);
    }

    public static final Creator<CsnFeedbackReportType> CREATOR = new Creator<CsnFeedbackReportType>() {
        @Override
        public CsnFeedbackReportType createFromParcel(Parcel source) {
            return new CsnFeedbackReportType(source);
        }

        @Override
        public CsnFeedbackReportType[] newArray(int size) {
            return new CsnFeedbackReportType[size];
        }
    };
}
