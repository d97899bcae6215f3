/*
 * Carries one timestamped, identified set of position messages, read from and written to JSON
 * under the keys timestamp, id and PositionMessage, and passed between Android components as a
 * Parcelable. Nulls are omitted from JSON output, and JSON keys the class does not declare are
 * collected in additionalProperties. The timestamp is kept as the raw string it arrives as, with
 * no parsing.
 */
package eu.europa.emsa.ims.business.model.tracking;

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

@JsonPropertyOrder({
        "timestamp",
        "id",
        "PositionMessage"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrackDetails implements Parcelable {

    @JsonProperty("timestamp")
    private String timestamp;
    @JsonProperty("id")
    private Long id;
    @JsonProperty("PositionMessage")
    private List<PositionMessage> positionMessages = new ArrayList<>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public TrackDetails() {
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<PositionMessage> getPositionMessages() {
        return positionMessages;
    }

    public void setPositionMessages(List<PositionMessage> positionMessages) {
        this.positionMessages = positionMessages;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Must mirror writeToParcel's order of timestamp, id, then messages; id goes through readValue
    // so that a null id survives the round trip. additionalProperties is not parceled.
    private TrackDetails(Parcel in) {
        timestamp = in.readString();
        id = (Long) in.readValue(Long.class.getClassLoader());
        in.readTypedList(positionMessages, PositionMessage.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timestamp);
        dest.writeValue(id);
        dest.writeTypedList(positionMessages);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TrackDetails> CREATOR = new Parcelable.Creator<TrackDetails>() {
        @Override
        public TrackDetails createFromParcel(Parcel in) {
            return new TrackDetails(in);
        }

        @Override
        public TrackDetails[] newArray(int size) {
            return new TrackDetails[size];
        }
    };
}
