/*
 * Holds a ship's source, numeric ship type and a particulars string, mapped by Jackson under the
 * source, ShipType and ShipParticulars keys and carried through Android Parcels inside
 * PositionInfo. Unknown JSON keys are kept in the additional-properties map and written back at
 * top level. The Parcel form holds source, ship type and particulars, written and read in that
 * order.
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
 * ShipInfo
*
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"source", "ShipType", "ShipParticulars"})
public class ShipInfo implements Parcelable {

    @JsonProperty("source")
    private String source;
    @JsonProperty("ShipType")
    private Long shipType;
    // Stored here as a plain string under the ShipParticulars key, with no nested structure.
    @JsonProperty("ShipParticulars")
    private String shipParticulars;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public ShipInfo() {
    }

    // Reads source, shipType, then shipParticulars, mirroring writeToParcel; source and
    // shipParticulars are both strings, so swapping them would go unnoticed.
    private ShipInfo(Parcel in) {
        source = in.readString();
        shipType = (Long) in.readValue(Long.class.getClassLoader());
        shipParticulars = in.readString();
    }

    @JsonProperty("source")
    public String getSource() {
        return source;
    }

    @JsonProperty("source")
    public void setSource(String source) {
        this.source = source;
    }

    @JsonProperty("ShipType")
    public Long getShipType() {
        return shipType;
    }

    @JsonProperty("ShipType")
    public void setShipType(Long shipType) {
        this.shipType = shipType;
    }

    @JsonProperty("ShipParticulars")
    public String getShipParticulars() {
        return shipParticulars;
    }

    @JsonProperty("ShipParticulars")
    public void setShipParticulars(String shipParticulars) {
        this.shipParticulars = shipParticulars;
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
        dest.writeString(source);
        // writeValue tags the Long so a missing ship type stays null, and the constructor's cast
        // back to Long holds.
        dest.writeValue(shipType);
        dest.writeString(shipParticulars);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Used by PositionInfo, through the ShipInfo class loader, to rebuild the nested ship info.
    public static final Creator<ShipInfo> CREATOR = new Creator<ShipInfo>() {
        @Override
        public ShipInfo createFromParcel(Parcel in) {
            return new ShipInfo(in);
        }

        @Override
        public ShipInfo[] newArray(int size) {
            return new ShipInfo[size];
        }
    };
}
