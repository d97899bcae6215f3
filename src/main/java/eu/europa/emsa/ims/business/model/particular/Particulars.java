/*
 * Parses the particulars reply by mapping the "info" key onto an Info object and keeping any other
 * top-level keys in a map. With NON_NULL inclusion, a null info is left out when the object is
 * written back to JSON.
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

/**
 * Particulars reply: the vessel's Info under "info". Unknown keys land in additionalProperties.
 */
@SuppressWarnings("unused")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"info"})
public class Particulars {

    @JsonProperty("info")
    private Info info;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     *
     */
    public Particulars() {
    }

    @JsonProperty("info")
    public Info getInfo() {
        return info;
    }

    // Lets code replace the parsed Info; Jackson may also use it, since it carries the same "info"
    // key as the field.
    @JsonProperty("info")
    public void setInfo(Info info) {
        this.info = info;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Keys other than "info" arrive here; a repeated key keeps only its last value.
        this.additionalProperties.put(name, value);
    }
}
