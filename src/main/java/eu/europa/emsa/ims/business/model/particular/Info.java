/*
 * Jackson model of one ship's identity record: imo, mmsi, name, call sign, identity source, a type
 * code with its description, and an id. Serialization writes keys in the JsonPropertyOrder
 * sequence and skips nulls. The four String getters turn null into "", so only the Integer keys
 * can actually be dropped. Any JSON key not mapped to a field is caught by the any-setter into
 * additionalProperties and written back out by the any-getter, so unknown keys survive a
 * read-then-write round trip.
 */
package eu.europa.emsa.ims.business.model.particular;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"imo", "mmsi", "shipName","callSign", "identitySource", "thetisTypeCode",  "thetisTypeDescription", "id"})
public class Info {

    @JsonProperty("imo")
    private Integer imo;
    @JsonProperty("mmsi")
    private Integer mmsi;
    @JsonProperty("shipName")
    private String shipName;
    @JsonProperty("callSign")
    private String callSign;
    @JsonProperty("identitySource")
    private String identitySource;
    // Bound to the "thetisTypeCode" key; the Java name differs, so search by the JSON key when
    // tracing this value.
    @JsonProperty("thetisTypeCode")
    private Integer shipTypeCode;
    @JsonProperty("thetisTypeDescription")
    private String shipTypeDescription;
    @JsonProperty("id")
    private Integer id;
    // Ignored as a property itself; the any-getter flattens its entries into the top-level JSON
    // object instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     *
     */
    public Info() {
    }

    // Stores every argument as given, nulls included; no validation or defaulting happens here,
    // only in the String getters.
    public Info(Integer imo, Integer mmsi, String shipName, String callSign, String identitySource, Integer shipTypeCode, String shipTypeDescription, Integer id) {
        super();
        this.imo = imo;
        this.mmsi = mmsi;
        this.shipName = shipName;
        this.callSign = callSign;
        this.identitySource = identitySource;
        this.shipTypeCode = shipTypeCode;
        this.shipTypeDescription = shipTypeDescription;
        this.id = id;
    }

    @JsonProperty("imo")
    public Integer getImo() {
        return imo;
    }

    @JsonProperty("imo")
    public void setImo(Integer imo) {
        this.imo = imo;
    }

    @JsonProperty("mmsi")
    public Integer getMmsi() {
        return mmsi;
    }

    @JsonProperty("mmsi")
    public void setMmsi(Integer mmsi) {
        this.mmsi = mmsi;
    }

    @JsonProperty("shipName")
    public String getShipName() {
        // A null name reads as "", so callers and the serialized "shipName" key never see null;
        // the same holds for the other String getters.
        if (shipName == null) {
            return "";
        }
        return shipName;
    }

    @JsonProperty("shipName")
    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    @JsonProperty("callSign")
    public String getCallSign() {
        if(callSign == null) {
            return "";
        }
        return callSign;
    }

    @JsonProperty("callSign")
    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    @JsonProperty("identitySource")
    public String getIdentitySource() {
        if(identitySource == null) {
            return "";
        }
        return identitySource;
    }

    @JsonProperty("identitySource")
    public void setIdentitySource(String identitySource) {
        this.identitySource = identitySource;
    }

    @JsonProperty("thetisTypeCode")
    public Integer getShipTypeCode() {
        return shipTypeCode;
    }

    @JsonProperty("thetisTypeCode")
    public void setShipTypeCode(Integer shipTypeCode) {
        this.shipTypeCode = shipTypeCode;
    }

    @JsonProperty("thetisTypeDescription")
    public String getShipTypeDescription() {
        if(shipTypeDescription == null) {
            return "";
        }
        return shipTypeDescription;
    }

    @JsonProperty("thetisTypeDescription")
    public void setShipTypeDescription(String shipTypeDescription) {
        this.shipTypeDescription = shipTypeDescription;
    }


    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy, so entries a caller adds here are serialized too.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key overwrites the earlier value, as HashMap.put does; a null value is stored
        // as is.
        this.additionalProperties.put(name, value);
    }

}
