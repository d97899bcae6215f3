/*
 * Holds a vessel summary whose identifiers all stay as strings, mapped to the short JSON keys id,
 * imo, name, fs, mmsi and cs, and can be parcelled. JSON keys outside those six are collected in
 * additionalProperties and written back on serialization. The parcel carries only the six named
 * fields.
 */
package eu.europa.emsa.ims.business.model.alert;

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
 * On output, NON_NULL skips null fields and the named properties follow the listed order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "imo",
        "name",
        "fs",
        "mmsi",
        "cs"
})

public class VesselAlert implements Parcelable {
    @JsonProperty("id")
    private String id;
    @JsonProperty("imo")
    private String imo;
    @JsonProperty("name")
    private String name;
    @JsonProperty("fs")
    private String flagState;
    @JsonProperty("mmsi")
    private String mmsi;
    // The mapping lives on the field only. getCs and setCs carry no annotation, but Jackson's
    // default name for them is also cs.
    @JsonProperty("cs")
    private String cs;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public VesselAlert() {
    }

    // Stores the values exactly as given. Unlike AlertOsbVessel's constructor, it parses nothing,
    // so empty or non-numeric strings are accepted.
    public VesselAlert(String id, String imo, String name, String flagState, String mmsi, String cs) {
        this.id = id;
        this.imo = imo;
        this.name = name;
        this.flagState = flagState;
        this.mmsi = mmsi;
        this.cs = cs;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("imo")
    public String getImo() {
        return imo;
    }

    @JsonProperty("imo")
    public void setImo(String imo) {
        this.imo = imo;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("fs")
    public String getFlagState() {
        return flagState;
    }

    @JsonProperty("fs")
    public void setFlagState(String flagState) {
        this.flagState = flagState;
    }

    @JsonProperty("mmsi")
    public String getMmsi() {
        return mmsi;
    }

    @JsonProperty("mmsi")
    public void setMmsi(String mmsi) {
        this.mmsi = mmsi;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so missing identifiers survive the round trip. The reader
        // depends on this exact order of six strings.
        dest.writeString(this.id);
        dest.writeString(this.imo);
        dest.writeString(this.name);
        dest.writeString(this.flagState);
        dest.writeString(this.mmsi);
        dest.writeString(this.cs);
    }

    // Reads the six strings in writeToParcel's order. The field initializer still runs, so
    // additionalProperties starts as a new empty map after unparcelling.
    protected VesselAlert(Parcel in) {
        this.id = in.readString();
        this.imo = in.readString();
        this.name = in.readString();
        this.flagState = in.readString();
        this.mmsi = in.readString();
        this.cs = in.readString();
    }

    public static final Parcelable.Creator<VesselAlert> CREATOR = new Parcelable.Creator<VesselAlert>() {
        @Override
        public VesselAlert createFromParcel(Parcel source) {
            return new VesselAlert(source);
        }

        @Override
        public VesselAlert[] newArray(int size) {
            return new VesselAlert[size];
        }
    };
}
