/*
 * Holds one ship's identifying data (a name, a call sign, a flag state and three numeric
 * identifiers) as a Jackson-mapped bean that can also be passed between Android components as a
 * Parcelable. JSON keys are the capitalised names in the annotations and are written in the listed
 * order. Null fields are left out, and keys the class does not declare are kept in
 * additionalProperties. Parceling goes through writeToParcel and the private Parcel constructor,
 * which must handle the same fields in the same order.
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
        "Name",
        "EMSAId",
        "CallSign",
        "FlagState",
        "IMO",
        "MMSI"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShipParticulars implements Parcelable {

    /**
     * A null name translates to blank string.
     */
    @JsonProperty("Name")
    private String name;
    @JsonProperty("EMSAId")
    private Long EMSAId;
    @JsonProperty("CallSign")
    private String callSign;
    @JsonProperty("FlagState")
    private String flagState;
    @JsonProperty("IMO")
    private Long IMO;
    @JsonProperty("MMSI")
    private Long MMSI;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public ShipParticulars() {
    }

    // Jackson serializes through this annotated getter, so a null name is written as an empty
    // string and is never dropped by the NON_NULL rule.
    @JsonProperty("Name")
    public String getName() {
        return name == null ? "" : name;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("EMSAId")
    public Long getEMSAId() {
        return EMSAId;
    }

    @JsonProperty("EMSAId")
    public void setEMSAId(Long EMSAId) {
        this.EMSAId = EMSAId;
    }

    @JsonProperty("CallSign")
    public String getCallSign() {
        return callSign;
    }

    @JsonProperty("CallSign")
    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    @JsonProperty("FlagState")
    public String getFlagState() {
        return flagState;
    }

    @JsonProperty("FlagState")
    public void setFlagState(String flagState) {
        this.flagState = flagState;
    }

    @JsonProperty("IMO")
    public Long getIMO() {
        return IMO;
    }

    @JsonProperty("IMO")
    public void setIMO(Long IMO) {
        this.IMO = IMO;
    }

    @JsonProperty("MMSI")
    public Long getMMSI() {
        return MMSI;
    }

    @JsonProperty("MMSI")
    public void setMMSI(Long MMSI) {
        this.MMSI = MMSI;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each JSON key that has no declared property, so unknown keys are
    // stored here instead of stopping deserialization; a repeated key replaces the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Reads fields in exactly the order writeToParcel writes them. The Long fields go through
    // readValue, so a null written by writeValue comes back as null instead of failing. The raw
    // name field is parceled, not the getter's result, so a null name stays null;
    // additionalProperties is not parceled and comes back empty.
    private ShipParticulars(Parcel in) {
        name = in.readString();
        EMSAId = (Long) in.readValue(Long.class.getClassLoader());
        callSign = in.readString();
        flagState = in.readString();
        IMO = (Long) in.readValue(Long.class.getClassLoader());
        MMSI = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(EMSAId);
        dest.writeString(callSign);
        dest.writeString(flagState);
        dest.writeValue(IMO);
        dest.writeValue(MMSI);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ShipParticulars> CREATOR = new Parcelable.Creator<ShipParticulars>() {
        @Override
        public ShipParticulars createFromParcel(Parcel in) {
            return new ShipParticulars(in);
        }

        @Override
        public ShipParticulars[] newArray(int size) {
            return new ShipParticulars[size];
        }
    };

}
