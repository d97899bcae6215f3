/*
 * Envelope of a voyages reply. Jackson binds "status" as a string and the "result" array to a list
 * of Voyages, and each element keeps its own unknown keys. Keys outside these two at this level go
 * into additionalProperties. With no setters, the object gets its values only from
 * deserialization.
 */
package eu.europa.emsa.ims.business.model.voyage;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Voyages reply: "status" and the port calls under "result". Unknown keys land in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "result"
})
public class VoyagesWrapper {

    @JsonProperty("status")
    private String status;
    // If "result" is missing, getVoyages returns null and not an empty list, so callers must check
    // it before iterating.
    @JsonProperty("result")
    private List<Voyages> voyages;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public VoyagesWrapper() {
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("result")
    public List<Voyages> getVoyages() {
        return voyages;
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
