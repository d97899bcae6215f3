package eu.europa.emsa.ims.business.model.position.segPositions;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * GeoJSON point geometry of a vessel feature: its type and the [lon, lat] coordinates. It is
 * Serializable because it is stored inside a Serializable Vessel.
 */
public class FeatureGeometry implements Serializable {

    static final long serialVersionUID = 1L;

    @JsonProperty("type")
    private String type;
    @JsonProperty("coordinates")
    private double[] coordinates;

    /**
     * No args constructor for use in serialization
     *
     */
    public FeatureGeometry() {
    }
}
