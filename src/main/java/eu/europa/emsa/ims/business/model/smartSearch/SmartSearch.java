/*
 * Top-level object of a smart search reply. Jackson binds "status" as plain text and "result" to a
 * SmartSearchResult, whose features are SearchFeature objects that in turn nest properties and
 * identity. Every level keeps its unknown keys in its own map, so no part of the reply is dropped
 * during binding. Callers reach the vessels through getResult and then its features.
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
 * Smart search reply: "status" and the found features under "result". Unknown keys land in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "result"
})
public class SmartSearch {

    @JsonProperty("status")
    private String status;
    @JsonProperty("result")
    private SmartSearchResult result;
    // @JsonIgnore keeps the map from being written as a key of its own; HashMap.put keeps the last
    // value of a repeated key.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public SmartSearch() {
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("result")
    public SmartSearchResult getResult() {
        return result;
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
