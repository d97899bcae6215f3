/*
 * Holds one alert that Jackson reads from JSON through the @JsonProperty keys, and carries it
 * between Android components as a Parcelable. The alert's vessels sit in identitiesList. The
 * convenience constructor and setAlertOsbVessel both append to that list, and getVessel reads its
 * first entry. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and each vessel is written and rebuilt by AlertOsbVessel's own parcel code.
 */
package eu.europa.emsa.ims.business.model.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class AlertOsb implements Parcelable {

    @JsonProperty("alertId")
    private String alertId;

    @JsonProperty("eventCode")
    private String eventCode;

    @JsonProperty("startTime")
    private String startTime;

    @JsonProperty("endTime")
    private String endTime;

    @JsonProperty("latitude")
    private Double latitude;

    @JsonProperty("longitude")
    private Double longitude;

    /**
     * Starts as an empty list so the constructor and setAlertOsbVessel can append without a null
     * check. setIdentitiesList or unparcelling can replace it, and a null list written to a parcel
     * comes back as null.
     */
    @JsonProperty("identities")
    private List<AlertOsbVessel> identitiesList = new ArrayList<>();

    public AlertOsb() {
    }

    /**
     * Wraps the single vessel as the first list entry. A null vessel is still added as an element,
     * and getVessel then returns null.
     */
    public AlertOsb(String startTime, String endTime, Double latitude, Double longitude, String eventCode,
                    String alertId, AlertOsbVessel vessel) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.eventCode = eventCode;
        this.alertId = alertId;
        this.identitiesList.add(vessel);
    }


    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public List<AlertOsbVessel> getIdentitiesList() {
        return identitiesList;
    }

    /**
     * Stores the caller's list by reference, so later changes made through either reference are
     * seen by both.
     */
    public void setIdentitiesList(List<AlertOsbVessel> identitiesList) {
        this.identitiesList = identitiesList;
    }

    /**
     * Returns the first identity only. For a list of two vessels the second is ignored, and a null
     * or empty list gives null.
     */
    public AlertOsbVessel getVessel() {
        if (identitiesList != null && !identitiesList.isEmpty()) {
            return identitiesList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Appends rather than replaces. After two calls the list holds both vessels and getVessel
     * still returns the first. It needs identitiesList to be non-null.
     */
    public void setAlertOsbVessel(AlertOsbVessel alertOsbVessel) {
        this.identitiesList.add(alertOsbVessel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alertId);
        dest.writeString(eventCode);
        dest.writeString(startTime);
        dest.writeString(endTime);
        // writeValue tags each value with its type and accepts null, which writeDouble would not.
        // The readValue calls in the Parcel constructor undo this.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        // Each vessel is written by AlertOsbVessel.writeToParcel without a class name, so the
        // reader must rebuild the list with AlertOsbVessel.CREATOR.
        dest.writeTypedList(identitiesList);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering either method
     * shifts every later field.
     */
    protected AlertOsb(Parcel in) {
        alertId = in.readString();
        eventCode = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        identitiesList = in.createTypedArrayList(AlertOsbVessel.CREATOR);
    }

    public static final Parcelable.Creator<AlertOsb> CREATOR = new Parcelable.Creator<AlertOsb>() {
        @Override
        public AlertOsb createFromParcel(Parcel in) {
            return new AlertOsb(in);
        }

        @Override
        public AlertOsb[] newArray(int size) {
            return new AlertOsb[size];
        }
    };
}
