package eu.europa.emsa.ims.business.model.tracking;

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

/**
 * Response envelope: "result" carries the track and "status" a plain status string. Unknown keys
 * land in additionalProperties, which is not parcelled.
 */
@JsonPropertyOrder({
        "result",
        "status"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrackProvider_ implements Parcelable {

    // Named "result" in JSON but exposed as getTrack/setTrack.
    @JsonProperty("result")
    private Track track;
    @JsonProperty("status")
    private String status;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public TrackProvider_() {
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Track first, then status, the same order as writeToParcel. Uses Track's class loader so the
    // nested Track can be rebuilt.
    private TrackProvider_(Parcel in) {
        track = in.readParcelable(Track.class.getClassLoader());
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Always passes 0, not the caller's flags. A null track is written as null and read back
        // as null.
        dest.writeParcelable(track, 0);
        dest.writeString(status);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TrackProvider_> CREATOR = new Parcelable.Creator<TrackProvider_>() {
        @Override
        public TrackProvider_ createFromParcel(Parcel in) {
            return new TrackProvider_(in);
        }

        @Override
        public TrackProvider_[] newArray(int size) {
            return new TrackProvider_[size];
        }
    };

}
