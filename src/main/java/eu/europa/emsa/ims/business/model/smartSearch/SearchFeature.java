/*
 * Jackson binds the "properties" key to a SearchFeatureProperties and hands every other key of the
 * feature to setAdditionalProperty, which stores it in the map. When serializing, the any-getter
 * writes those entries back next to "properties", and NON_NULL leaves out a missing properties
 * object.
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
 * One vessel found by a smart search. Its geometry and other keys land in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "properties"
})
public class SearchFeature {

    @JsonProperty("properties")
    private SearchFeatureProperties properties;
    // @JsonIgnore stops the map from being written as its own "additionalProperties" key; a key
    // that appears twice keeps its last value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public SearchFeature() {
    }

    @JsonProperty("properties")
    public SearchFeatureProperties getProperties() {
        return properties;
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
