/*
 * One cell of the cluster grid: a geohash string read from the JSON key "gh" and a count read from
 * "c", with any other keys kept in additionalProperties. As a Parcelable it writes the geohash and
 * then the count, and the private constructor reads them in that same order. additionalProperties
 * is not parcelled.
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

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "gh",
    "c"
})
public class ClusterPositions implements Parcelable {

    @JsonProperty("gh")
    private String geohash;
    @JsonProperty("c")
    private long count;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public ClusterPositions() {

    }

    private ClusterPositions(Parcel in) {
        this.geohash = in.readString();
        // Must follow the string read so the bytes line up with writeToParcel.
        this.count = in.readLong();
    }

    /**
     * 
     * @return
     *     The geohash
     */
    @JsonProperty("gh")
    public String getGeohash() {
        return geohash;
    }

    /**
     * 
     * @param geohash
     *     The gh
     */
    @JsonProperty("gh")
    public void setGeohash(String geohash) {
        this.geohash = geohash;
    }

    /**
     * 
     * @return
     *     The count
     */
    @JsonProperty("c")
    public long getCount() {
        return count;
    }

    /**
     * 
     * @param count
     *     The c
     */
    @JsonProperty("c")
    public void setCount(long count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.geohash);
        dest.writeLong(this.count);
    }

    // ClusterGrid uses this when it reads its typed list, so each list element is rebuilt through
    // this creator.
    public static final Creator<ClusterPositions> CREATOR = new Creator<ClusterPositions>() {
        @Override
        public ClusterPositions createFromParcel(Parcel in) {
            return new ClusterPositions(in);
        }

        @Override
        public ClusterPositions[] newArray(int size) {
            return new ClusterPositions[size];
        }
    };
}
