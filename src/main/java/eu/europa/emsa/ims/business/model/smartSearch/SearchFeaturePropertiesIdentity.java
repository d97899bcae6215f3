/*
 * Jackson fills the numeric ids, call sign and ship name from their keys, binds "enrichment" to a
 * FeaturePropertiesEnrichment, and sends any other key to the map through the any-setter. The
 * getters have no matching setters, so the object gets its values only from deserialization.
 * @JsonPropertyOrder sets the order in which the named keys are written, and the any-getter adds
 * the stored extra keys on output.
 */
package eu.europa.emsa.ims.business.model.smartSearch;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import eu.europa.emsa.ims.business.model.position.segPositions.FeaturePropertiesEnrichment;

import java.util.HashMap;
import java.util.Map;

/**
 * Identity of a found vessel, with its enrichment. Unknown keys land in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "imo",
        "mmsi",
        "callSign",
        "shipName",
        "enrichment"
})
public class SearchFeaturePropertiesIdentity {

    // The ids are boxed Longs, so an absent key stays null and cannot be mistaken for an id of 0;
    // NON_NULL also leaves it out when written back.
    @JsonProperty("id")
    private Long id;
    @JsonProperty("imo")
    private Long imo;
    @JsonProperty("mmsi")
    private Long mmsi;
    @JsonProperty("callSign")
    private String callSign;
    @JsonProperty("shipName")
    private String shipName;
    // Null when the reply has no "enrichment" key, so a caller must check it before reading from
    // it.
    @JsonProperty("enrichment")
    private FeaturePropertiesEnrichment enrichment;
    // @JsonIgnore keeps the map itself from being written as a key; a duplicate key keeps its last
    // value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public SearchFeaturePropertiesIdentity() {
    }

    @JsonProperty("id")
    public Long getId() {
        return id;
    }

    @JsonProperty("imo")
    public Long getImo() {
        return imo;
    }

    @JsonProperty("mmsi")
    public Long getMmsi() {
        return mmsi;
    }

    @JsonProperty("callSign")
    public String getCallSign() {
        return callSign;
    }

    @JsonProperty("shipName")
    public String getShipName() {
        return shipName;
    }

    @JsonProperty("enrichment")
    public FeaturePropertiesEnrichment getEnrichment() {
        return enrichment;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
