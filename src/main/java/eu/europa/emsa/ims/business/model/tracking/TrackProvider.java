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
import java.util.List;
import java.util.Map;

/**
 * Response envelope: "result" carries the tracks and "status" a plain status string. Unknown keys
 * land in additionalProperties, which is not parcelled.
 */
@JsonPropertyOrder({
        "result",
        "status"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrackProvider implements Parcelable {

    // Named "result" in JSON but exposed as getTracks/setTracks.
    @JsonProperty("result")
    private List<Track> tracks;
    @JsonProperty("status")
    private String status;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public TrackProvider() {
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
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

    // Tracks first, then status, the same order as writeToParcel. Uses Track's CREATOR so the
    // nested tracks can be rebuilt.
    private TrackProvider(Parcel in) {
        tracks = in.createTypedArrayList(Track.CREATOR);
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as null and read back as null.
        dest.writeTypedList(tracks);
        dest.writeString(status);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TrackProvider> CREATOR = new Parcelable.Creator<TrackProvider>() {
        @Override
        public TrackProvider createFromParcel(Parcel in) {
            return new TrackProvider(in);
        }

        @Override
        public TrackProvider[] newArray(int size) {
            return new TrackProvider[size];
        }
    };

}
