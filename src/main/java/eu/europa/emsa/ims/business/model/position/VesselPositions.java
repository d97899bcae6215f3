/*
 * Wraps a JSON response made of a status string and a result list, and keeps any other top-level
 * JSON keys in a map. Jackson reads and writes it through the annotated accessors, leaving out
 * null properties and writing status before result. As a Parcelable it carries only the status and
 * the list, so additionalProperties arrives empty on the receiving side.
 */
package eu.europa.emsa.ims.business.model.position;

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
        "status",
        "result"
})
public class VesselPositions implements Parcelable {

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    // Starts as an empty list so that readTypedList in the Parcel constructor has a list to fill;
    // setVesselList or withResult can replace it, including with null.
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
     * The status
     */
    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    public VesselPositions withStatus(String status) {
        this.status = status;
        return this;
    }

    // Scans from the last element to the first and returns the first match. With duplicate ids,
    // the entry that comes latest in list order wins. Returns null when the list is null or
    // nothing matches.
    public Vessel getVesselWithId(Long id){
        if(vesselList!=null){
            for(int i=vesselList.size()-1;i>=0;i--){
                if(vesselList.get(i).getId()==id){
                    return vesselList.get(i);
                }
            }
        }
        return null;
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

    public VesselPositions withResult(List<Vessel> vesselList) {
        this.vesselList = vesselList;
        return this;
    }

    // Jackson writes each entry of this map as its own top-level key beside status and result, not
    // nested under a property name.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Receives every JSON key that no annotated property claims; a repeated key replaces the
        // earlier value.
        this.additionalProperties.put(name, value);
    }

    public VesselPositions withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status goes first, then the list, with each element written by its own writeToParcel;
        // the Parcel constructor must read them in the same order.
        dest.writeString(status);
        dest.writeTypedList(vesselList);
    }

    /**
     * Parcelling part
     */
    private VesselPositions(Parcel in) {
        this.status = in.readString();
        // Fills the list created by the field initializer, which has already run because this is
        // an ordinary constructor; each element is rebuilt through Vessel.CREATOR.
        in.readTypedList(this.vesselList, Vessel.CREATOR);
    }

}
