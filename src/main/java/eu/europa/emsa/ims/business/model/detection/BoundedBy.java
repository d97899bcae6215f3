/*
 * Models a bounding box wrapper that holds one Envelope under the JSON key "Envelope". Other keys
 * are collected in additionalProperties and written back out, and a null envelope is left out of
 * JSON output. The parcel carries only the envelope, so the map is empty after an object is
 * rebuilt from a parcel.
 */
package eu.europa.emsa.ims.business.model.detection;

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
        "envelope"
})
public class BoundedBy implements Parcelable {
    @JsonProperty("Envelope")
    private Envelope envelope;
    // Holds JSON keys that have no mapped property. It starts empty on every construction path,
    // including the Parcel constructor.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor
     */
    public BoundedBy() {
    }

    /**
     * @return The envelope
     */
    @JsonProperty("Envelope")
    public Envelope getEnvelope() {
        return envelope;
    }

    /**
     * @param envelope The envelope
     */
    @JsonProperty("envelope")
    public void setEnvelope(Envelope envelope) {
        this.envelope = envelope;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // put keeps only the last value for a repeated key.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The incoming flags are passed on to the Envelope's own writeToParcel. A null envelope is
        // written as a null marker.
        dest.writeParcelable(this.envelope, flags);
    }

    private BoundedBy(Parcel in) {
        // Reads back the single parcelable written above, using Envelope's class loader to find
        // its CREATOR. Returns null if null was written.
        this.envelope = in.readParcelable(Envelope.class.getClassLoader());
    }

    public static final Parcelable.Creator<BoundedBy> CREATOR = new Parcelable.Creator<BoundedBy>() {
        @Override
        public BoundedBy createFromParcel(Parcel source) {
            return new BoundedBy(source);
        }

        @Override
        public BoundedBy[] newArray(int size) {
            return new BoundedBy[size];
        }
    };
}
