package eu.europa.emsa.ims.business.model.position.segPositions;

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

/**
 * Wrapper for a positions response carrying a status and a list of vessel features under
 * "result". JSON keys with no matching field are collected in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "result"
})
public class VesselPositions implements Parcelable {

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    @JsonProperty("result")
    private List<Vessel> vesselList = new ArrayList<Vessel>();
    @JsonProperty("status")
    private String status;

    /**
     * No args constructor for use in serialization
     *
     */
    public VesselPositions() {
    }

    /**
     *
     * @return
     * The vesselList
     */
    @JsonProperty("result")
    public List<Vessel> getVesselList() {
        return vesselList;
    }

    /**
     *
     * @param vesselList
     * The vesselList
     */
    @JsonProperty("result")
    public void setVesselList(List<Vessel> vesselList) {
        this.vesselList = vesselList;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public static final Creator<VesselPositions> CREATOR = new Creator<VesselPositions>() {
        @Override
        public VesselPositions createFromParcel(Parcel in) {
            return new VesselPositions(in);
        }

        @Override
        public VesselPositions[] newArray(int size) {
            return new VesselPositions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // Only status and the vessel list are parcelled. The vessels are Serializable, so writeList
    // writes each one through writeValue.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeList(vesselList);
    }

    private VesselPositions(Parcel in) {
        this.status = in.readString();
        in.readList(this.vesselList, Vessel.class.getClassLoader());
    }

}
