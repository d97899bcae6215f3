package eu.europa.emsa.ims.model.application.cluster_hexagon;

/**
 * One legend row of the cluster map: a colour int and the count range it stands for.
 */
public class MapLegendClusters {

    private Integer color;
    private String description;

    public MapLegendClusters(Integer color, String description) {
        this.color = color;
        this.description = description;
    }

    public Integer getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }
}
