/*
 * Parses the events reply into a status string and a list of EventFeature objects read from
 * "result", keeping other top-level keys in a map. The list starts as an empty ArrayList, so a
 * reply with no "result" key gives an empty list rather than null.
 */
package eu.europa.emsa.ims.business.model.event;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Response envelope of the events calls: "status" and the events under "result". Unknown keys
 * land in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "result"
})
public class EventWrapper {

    @JsonProperty("status")
    private String status;
    @JsonProperty("result")
    private List<EventFeature> resultList = new ArrayList<>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public EventWrapper() {
    }

    public String getStatus() {
        return status;
    }

    public List<EventFeature> getResultList() {
        // Returns the stored list itself, so a caller that modifies it changes this wrapper's
        // contents.
        return resultList;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Top-level keys other than "status" and "result" arrive here; a repeated key keeps its
        // last value.
        this.additionalProperties.put(name, value);
    }
}
