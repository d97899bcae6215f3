/*
 * Wraps a JSON response whose "result" array becomes a list of Incident objects next to a status
 * string, with unknown keys kept in additionalProperties. getIncidentWithId searches that list by
 * id. As a Parcelable it writes the list first, each element through Incident's own writeToParcel,
 * then the status. The private constructor reads in the same order into the list created at the
 * field.
 */
package eu.europa.emsa.ims.business.model.incident;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "result",
    "status"
})
public class Incidents implements Parcelable{

    @JsonProperty("result")
    private List<Incident> incidents = new ArrayList<Incident>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    @JsonProperty("status")
    private String status;

    public Incidents() { }

    private Incidents(Parcel in) {
        // Fills the list created by the field initializer, which must be non-null before this
        // call; Incident.CREATOR rebuilds each element.
        in.readTypedList(this.incidents, Incident.CREATOR);
        this.status = in.readString();
    }

    /**
     * 
     * @return
     *     The incidents
     */
    @JsonProperty("result")
    public List<Incident> getIncidents() {
        return incidents;
    }

    // Linear scan that returns the first incident whose id matches, or null when none does; with
    // duplicate ids the earliest in the list wins. Comparing longValue() avoids comparing Long
    // objects by reference. A null argument, or an element with a null id, throws
    // NullPointerException.
    public Incident getIncidentWithId(Long id) {
        Incident i = null;
        for (Incident incident : getIncidents()) {
            if(incident.getId().longValue() == id.longValue()) {
                i = incident;
                break;
            }
        }
        return i;
    }

    /**
     * 
     * @param incidents
     *     The incidents
     */
    @JsonProperty("result")
    public void setIncidents(List<Incident> incidents) {
        this.incidents = incidents;
    }

    public Incidents withResult(List<Incident> incidents) {
        this.incidents = incidents;
        return this;
    }

    /**
     * 
     * @return
     *     The status
     */
    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    public Incidents withStatus(String status) {
        this.status = status;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public Incidents withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.incidents);
        dest.writeString(this.status);
    }

    public static final Parcelable.Creator<Incidents> CREATOR = new Parcelable.Creator<Incidents>() {
        @Override
        public Incidents createFromParcel(Parcel source) {
            return new Incidents(source);
        }

        @Override
        public Incidents[] newArray(int size) {
            return new Incidents[size];
        }
    };
}
