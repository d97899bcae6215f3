package eu.europa.emsa.ims.eventBus.event;

/**
 * Mutable tile settings. type is "typeFishery" or "typeEu"; categoryId is a boxed Long, so it can
 * be null, and layers is stored unparsed.
 */
public class MapTileProviderEvent {

    private String type;
    private Long categoryId;
    private String layers;

    public MapTileProviderEvent(String type, Long categoryId, String layers) {
        this.type = type;
        this.categoryId = categoryId;
        this.layers = layers;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getLayers() {
        return layers;
    }

    public void setLayers(String layers) {
        this.layers = layers;
    }
}
