/*
 * Wraps a single originator string for JSON mapping with Jackson and for passing through Android
 * Parcels. Keys other than Originator are kept in the additional-properties map and echoed on
 * serialization; only the originator is written to and read from a Parcel.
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

/**
 * NON_NULL drops the Originator key from output when the field is null instead of writing null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"Originator"})
public class DataAccessRights implements Parcelable {

    @JsonProperty("Originator")
    private String Originator;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public DataAccessRights() {
    }

    // readString returns null when null was written, so a null originator round-trips.
    private DataAccessRights(Parcel in) {
        Originator = in.readString();
    }

    @JsonProperty("Originator")
    public String getOriginator() {
        return Originator;
    }

    @JsonProperty("Originator")
    public void setOriginator(String Originator) {
        this.Originator = Originator;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Each unknown JSON key calls this once; a repeated key overwrites the earlier value in the
    // map.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Originator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Rebuilds instances through the private Parcel constructor.
    public static final Creator<DataAccessRights> CREATOR = new Creator<DataAccessRights>() {
        @Override
        public DataAccessRights createFromParcel(Parcel in) {
            return new DataAccessRights(in);
        }

        @Override
        public DataAccessRights[] newArray(int size) {
            return new DataAccessRights[size];
        }
    };
}
