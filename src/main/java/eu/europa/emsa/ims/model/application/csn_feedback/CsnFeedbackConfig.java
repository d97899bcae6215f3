/*
 * Holds the feedback configuration lists (observation types, confirmed and unconfirmed report
 * types, and event report types), which Jackson fills from named JSON properties, and passes them
 * between Android components as a Parcelable. Because ignoreUnknown is set, extra JSON properties
 * are skipped without error. Each list is written to and read from the Parcel as a typed list in
 * one fixed order, and CREATOR rebuilds the object from that stream.
 */
package eu.europa.emsa.ims.model.application.csn_feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CsnFeedbackConfig implements Parcelable {

    @JsonProperty("osFeedbackObservationType")
    private List<CsnFeedbackObservationType> observationTypeList = new ArrayList<>();
    /**
     * The confirmed and unconfirmed lists share the CsnFeedbackReportType type, so only their JSON
     * property names and their positions in the Parcel tell them apart.
     */
    @JsonProperty("osFeedbackConfirmedReportTypes")
    private List<CsnFeedbackReportType> reportTypesList = new ArrayList<>();
    @JsonProperty("osFeedbackUnconfirmedReportTypes")
    private List<CsnFeedbackReportType> reportUnconfirmedTypesList = new ArrayList<>();
    @JsonProperty("eventFeedbackReportTypes")
    private List<CsnFeedbackReportType> eventTypesList = new ArrayList<>();

    /**
     * Public no-arg constructor that Jackson can call before it fills fields. Every list starts
     * empty.
     */
    public CsnFeedbackConfig(){

    }

    public List<CsnFeedbackObservationType> getObservationTypeList() {
        return observationTypeList;
    }

    public void setObservationTypeList(List<CsnFeedbackObservationType> observationTypeList) {
        this.observationTypeList = observationTypeList;
    }

    public List<CsnFeedbackReportType> getReportTypesList() {
        return reportTypesList;
    }

    public void setReportTypesList(List<CsnFeedbackReportType> reportTypesList) {
        this.reportTypesList = reportTypesList;
    }

    public List<CsnFeedbackReportType> getReportUnconfirmedTypesList() {
        return reportUnconfirmedTypesList;
    }

    public void setReportUnconfirmedTypesList(List<CsnFeedbackReportType> reportUnconfirmedTypesList) {
        this.reportUnconfirmedTypesList = reportUnconfirmedTypesList;
    }

    public List<CsnFeedbackReportType> getEventTypesList() {
        return eventTypesList;
    }

    public void setEventTypesList(List<CsnFeedbackReportType> eventTypesList) {
        this.eventTypesList = eventTypesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element through its own writeToParcel. A
        // null list is written as a marker that reads back as null.
        dest.writeTypedList(this.observationTypeList);
        dest.writeTypedList(this.reportTypesList);
        dest.writeTypedList(this.reportUnconfirmedTypesList);
        dest.writeTypedList(this.eventTypesList);
    }

    protected CsnFeedbackConfig(Parcel in) {
        // Must read the four lists in the same order as writeToParcel, because the Parcel carries
        // no field names. Swapping the two report-type reads would silently exchange the confirmed
        // and unconfirmed types.
        this.observationTypeList = in.createTypedArrayList(CsnFeedbackObservationType.CREATOR);
        this.reportTypesList = in.createTypedArrayList(CsnFeedbackReportType.CREATOR);
        this.reportUnconfirmedTypesList = in.createTypedArrayList(CsnFeedbackReportType.CREATOR);
        this.eventTypesList = in.createTypedArrayList(CsnFeedbackReportType.CREATOR);
    }

    /**
     * Android calls this to rebuild CsnFeedbackConfig objects and arrays from a Parcel.
     */
    public static final Creator<CsnFeedbackConfig> CREATOR = new Creator<CsnFeedbackConfig>() {
        @Override
        public CsnFeedbackConfig createFromParcel(Parcel source) {
            return new CsnFeedbackConfig(source);
        }

        @Override
        public CsnFeedbackConfig[] newArray(int size) {
            return new CsnFeedbackConfig[size];
        }
    };
}
