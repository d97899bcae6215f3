/*
 * Jackson binds "identity", "ts", "lat", "lon" and "pid" to fields and sends every other key to
 * the map through the any-setter; the any-getter writes those keys back at the same level when
 * serializing. All values are boxed, so a key missing from the reply leaves null rather than zero,
 * and NON_NULL drops those nulls on output. The nested identity object follows the same pattern
 * one level down.
 */
package eu.europa.emsa.ims.business.model.smartSearch;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Position properties of a found vessel; "ts" is kept as text. Unknown keys land in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "identity",
        "ts",
        "lat",
        "lon",
        "pid"
})
public class SearchFeatureProperties {

    @JsonProperty("identity")
    private SearchFeaturePropertiesIdentity identity;
    // Stays a String, so binding does no date parsing and an odd format does not fail the read;
    // callers interpret it.
    @JsonProperty("ts")
    private String ts;
    @JsonProperty("lat")
    private Double lat;
    // Null when the reply has no position, so a caller must check it before unboxing to avoid a
    // NullPointerException.
    @JsonProperty("lon")
    private Double lon;
    @JsonProperty("pid")
    private Long pid;
    // Filled by setAdditionalProperty; HashMap.put replaces the value of a repeated key.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public SearchFeatureProperties() {
    }

    @JsonProperty("identity")
    public SearchFeaturePropertiesIdentity getIdentity() {
        return identity;
    }

    @JsonProperty("ts")
    public String getTs() {
        return ts;
    }

    @JsonProperty("lat")
    public Double getLat() {
        return lat;
    }

    @JsonProperty("lon")
    public Double getLon() {
        return lon;
    }

    @JsonProperty("pid")
    public Long getPid() {
        return pid;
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
