/*
 * Wraps a single TrackDetails under the JSON key EMSA, keeping any other top-level keys in
 * additionalProperties, and can be passed between Android components as a Parcelable that holds
 * only the wrapped details.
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

import java.util.HashMap;
import java.util.Map;

@JsonPropertyOrder({
        "EMSA"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Track_ implements Parcelable {

    // The field shares its name with its type, but in TrackDetails.class the name still means the
    // type, because class literals only take type names.
    @JsonProperty("EMSA")
    private TrackDetails TrackDetails;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public Track_() {
    }

    /**
     *
     * @return
     * The EMSA
     */
    @JsonProperty("EMSA")
    public TrackDetails getTrackDetails() {
        return TrackDetails;
    }

    /**
     *
     * @param TrackDetails
     * The EMSA
     */
    @JsonProperty("EMSA")
    public void setTrackDetails(TrackDetails TrackDetails) {
        this.TrackDetails = TrackDetails;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    private Track_(Parcel in) {
        TrackDetails = in.readParcelable(TrackDetails.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are passed on to the nested write, and writeParcelable stores the
        // class name so the Parcel constructor can rebuild the object with TrackDetails' class
        // loader; a null field is written and read back as null.
        dest.writeParcelable(TrackDetails, flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Track_> CREATOR = new Parcelable.Creator<Track_>() {
        @Override
        public Track_ createFromParcel(Parcel in) {
            return new Track_(in);
        }

        @Override
        public Track_[] newArray(int size) {
            return new Track_[size];
        }
    };
}
