package eu.europa.emsa.ims.eventBus.event;

/**
 * Tells the map whether the clusters legend button is shown.
 */
public class MapLegendButtonEvent {

    private final boolean visible;

    public MapLegendButtonEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
