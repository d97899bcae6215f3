/*
 * Holds a cluster response that Jackson reads from JSON: a status string and, under the "result"
 * key, a list of ClusterPositions, each a geohash with a count. Unknown JSON keys go into
 * additionalProperties through the any-setter and come back out through the any-getter. As a
 * Parcelable the object can pass between Android components. writeToParcel and the private Parcel
 * constructor must keep the same field order. additionalProperties is not written to the parcel,
 * so extra keys are dropped on that round trip.
 */
package eu.europa.emsa.ims.business.model.geohash;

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
public class ClusterGrid implements Parcelable{

    @JsonProperty("status")
    private String status;
    @JsonProperty("result")
    private List<ClusterPositions> clusterPositions = new ArrayList<ClusterPositions>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public ClusterGrid() {
    }

    private ClusterGrid(Parcel in) {
        this.status = in.readString();
        // Reads back in the order writeToParcel writes: the status string first, then the typed
        // list, with each element rebuilt by ClusterPositions.CREATOR.
        in.readTypedList(this.clusterPositions, ClusterPositions.CREATOR);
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

    /**
     * 
     * @return
     *     The clusterPositions
     */
    @JsonProperty("result")
    public List<ClusterPositions> getClusterPositions() {
        return clusterPositions;
    }

    /**
     * 
     * @param clusterPositions
     *     The clusterPositions
     */
    @JsonProperty("result")
    public void setClusterPositions(List<ClusterPositions> clusterPositions) {
        this.clusterPositions = clusterPositions;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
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
        dest.writeString(this.status);
        // Must stay after the status string to match the read order in the Parcel constructor.
        dest.writeTypedList(this.clusterPositions);
    }

    public static final Creator<ClusterGrid> CREATOR = new Creator<ClusterGrid>() {
        @Override
        public ClusterGrid createFromParcel(Parcel in) {
            return new ClusterGrid(in);
        }

        @Override
        public ClusterGrid[] newArray(int size) {
            return new ClusterGrid[size];
        }
    };
}
