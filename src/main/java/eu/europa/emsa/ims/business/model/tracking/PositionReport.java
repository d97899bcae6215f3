/*
 * Holds one position fix with timestamp, source, latitude, longitude and a heading stored as COG,
 * bound by Jackson to lowercase JSON keys and carried through Android Parcels. The vf and speed
 * fields are filled by Jackson straight from their annotated fields, as they have no accessors.
 * writeToParcel writes timestamp, source, COG, latitude and longitude, and the Parcel constructor
 * must read them in exactly that order.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"timestamp", "source", "NavigationalStatus", "COG", "AdditionalInfo", "Latitude", "SOG", "Longitude", "RateOfTurn", "TrueHeading", "DataAccessRights"})
public class PositionReport implements Parcelable {

    @JsonProperty("timestamp")
    private String timestamp;
    @JsonProperty("source")
    private String source;
    @JsonProperty("vf")
    private String vf;
    @JsonProperty("latitude")
    private Double latitude;
    @JsonProperty("longitude")
    private Double longitude;
    // JSON key heading maps to this field and to getCOG/setCOG, so {"heading":90.0} sets COG to
    // 90.0.
    @JsonProperty("heading")
    private Double COG;
    @JsonProperty("speed")
    private String speed;
    // Receives every JSON key not bound to a field; vf and speed are bound, so they do not land
    // here.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public PositionReport() {
    }

    // COG comes before latitude here because writeToParcel writes it third; reading latitude first
    // would swap the two values silently since both are Doubles.
    private PositionReport(Parcel in) {
        timestamp = in.readString();
        source = in.readString();
        COG = (Double) in.readValue(Double.class.getClassLoader());
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    @JsonProperty("timestamp")
    public String getTimestamp() {
        return timestamp;
    }

    @JsonProperty("timestamp")
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @JsonProperty("source")
    public String getSource() {
        return source;
    }

    @JsonProperty("source")
    public void setSource(String source) {
        this.source = source;
    }

    @JsonProperty("heading")
    public Double getCOG() {
        return COG;
    }

    @JsonProperty("heading")
    public void setCOG(Double COG) {
        this.COG = COG;
    }


    @JsonProperty("latitude")
    public Double getLatitude() {
        return latitude;
    }

    @JsonProperty("latitude")
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }


    @JsonProperty("longitude")
    public Double getLongitude() {
        return longitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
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
        dest.writeString(timestamp);
        dest.writeString(source);
        // writeValue with boxed Doubles keeps null coordinates null after the round trip, where
        // writeDouble could not hold null.
        dest.writeValue(COG);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Also used by PositionMessage's readTypedList to decode each report in its list.
    public static final Creator<PositionReport> CREATOR = new Creator<PositionReport>() {
        @Override
        public PositionReport createFromParcel(Parcel in) {
            return new PositionReport(in);
        }

        @Override
        public PositionReport[] newArray(int size) {
            return new PositionReport[size];
        }
    };
}
