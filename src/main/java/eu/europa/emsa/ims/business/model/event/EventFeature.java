/*
 * Maps one event onto a numeric id, a type, a name, a description and a latitude and longitude
 * pair, all boxed so absent keys stay null. Jackson uses the no-arg constructor and annotated
 * fields, while the six-argument constructor builds an event in code. NON_NULL inclusion drops
 * null fields when an event is written back, and the property order fixes the written order of the
 * six known keys.
 */
package eu.europa.emsa.ims.business.model.event;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * One event of the "result" list. Keys without a mapped property are kept in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "type",
        "name",
        "description",
        "latitude",
        "longitude"
})
public class EventFeature {

    @JsonProperty("id")
    private Long id;
    @JsonProperty("type")
    private String type;
    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    // Double rather than double, so a missing coordinate stays null instead of becoming 0.0, which
    // is itself a valid position.
    @JsonProperty("latitude")
    private Double latitude;
    @JsonProperty("longitude")
    private Double longitude;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public EventFeature() {
    }

    // Stores each argument as given with no checks; any of them may be null, and the extra-keys
    // map stays empty.
    public EventFeature(Long id, String type, String name, String description, Double latitude, Double longitude) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Receives each key that matches none of the six properties; a duplicate key replaces the
        // stored value.
        this.additionalProperties.put(name, value);
    }
}
