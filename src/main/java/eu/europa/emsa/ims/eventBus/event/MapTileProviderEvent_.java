package eu.europa.emsa.ims.eventBus.event;

/**
 * Mutable tile settings. fisheryId is a boxed Long, so it can be null, and layers is stored
 * unparsed.
 */
public class MapTileProviderEvent_ {

    private boolean isFishery;
    private Long fisheryId;
    private String layers;

    public MapTileProviderEvent_(boolean isFishery, Long fisheryId, String layers) {
        this.isFishery = isFishery;
        this.fisheryId = fisheryId;
        this.layers = layers;
    }

    public boolean isFishery() {
        return isFishery;
    }

    public void setFishery(boolean fishery) {
        isFishery = fishery;
    }

    public Long getFisheryId() {
        return fisheryId;
    }

    public void setFisheryId(Long fisheryId) {
        this.fisheryId = fisheryId;
    }

    public String getLayers() {
        return layers;
    }

    public void setLayers(String layers) {
        this.layers = layers;
    }
}
