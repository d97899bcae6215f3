/*
 * One port call as Jackson reads it from an element of a voyages reply. Origin, destination,
 * timestamp and eta are all kept as strings with no parsing at binding time, so date handling and
 * the empty-eta case are left to the caller. Unknown keys go into the map through the any-setter
 * and are written back by the any-getter.
 */
package eu.europa.emsa.ims.business.model.voyage;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * One port call of a vessel. "timeStamp" and "eta" are ISO-8601 texts ("eta" may be empty). Unknown keys land in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "origin",
        "destination",
        "timeStamp",
        "eta"
})
public class Voyages {

    @JsonProperty("origin")
    private String origin;
    @JsonProperty("destination")
    private String destination;
    // Kept as a String, so a malformed date does not make the reply fail to bind.
    @JsonProperty("timeStamp")
    private String timeStamp;
    // An empty eta and an absent one differ: the first gives "" and the second null, so a check
    // before parsing has to cover both.
    @JsonProperty("eta")
    private String eta;
    // @JsonIgnore keeps the map from being written as its own key; a repeated key keeps its last
    // value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public Voyages() {
    }

    @JsonProperty("origin")
    public String getOrigin() {
        return origin;
    }

    @JsonProperty("destination")
    public String getDestination() {
        return destination;
    }

    @JsonProperty("timeStamp")
    public String getTimeStamp() {
        return timeStamp;
    }

    @JsonProperty("eta")
    public String getEta() {
        return eta;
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
