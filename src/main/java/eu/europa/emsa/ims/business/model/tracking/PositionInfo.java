/*
 * Wraps one ShipInfo under the ShipInfo JSON key, and is itself mapped as PositionEnrichmentInfo
 * inside PositionMessage. Jackson fills the field through the annotated accessors and routes
 * unknown keys into the additional-properties map; the Parcel form holds only the nested ShipInfo,
 * written and read as a Parcelable.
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
 * PositionInfo
*
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"ShipInfo"})
public class PositionInfo implements Parcelable {

    @JsonProperty("ShipInfo")
    private ShipInfo ShipInfo;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public PositionInfo() {
    }

    private PositionInfo(Parcel in) {
        // The class loader lets readParcelable find ShipInfo.CREATOR; a null written by
        // writeParcelable reads back as null.
        ShipInfo = in.readParcelable(ShipInfo.class.getClassLoader());
    }

    @JsonProperty("ShipInfo")
    public ShipInfo getShipInfo() {
        return ShipInfo;
    }

    @JsonProperty("ShipInfo")
    public void setShipInfo(ShipInfo ShipInfo) {
        this.ShipInfo = ShipInfo;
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
        // Writes the ShipInfo class name before delegating to ShipInfo.writeToParcel; the
        // constructor's readParcelable uses that name to pick the creator.
        dest.writeParcelable(ShipInfo, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Parcel calls createFromParcel for single values and newArray when reading arrays of this
    // type.
    public static final Creator<PositionInfo> CREATOR = new Creator<PositionInfo>() {
        @Override
        public PositionInfo createFromParcel(Parcel in) {
            return new PositionInfo(in);
        }

        @Override
        public PositionInfo[] newArray(int size) {
            return new PositionInfo[size];
        }
    };
}
