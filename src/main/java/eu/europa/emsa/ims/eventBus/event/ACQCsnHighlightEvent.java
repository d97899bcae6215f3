package eu.europa.emsa.ims.eventBus.event;

/**
 * Names the CSN feature, by its id, that the area-centric query list asks the map to highlight.
 */
public class ACQCsnHighlightEvent {

    private final String featureId;

    public ACQCsnHighlightEvent(String featureId) {
        this.featureId = featureId;
    }

    public String getFeatureId() {
        return featureId;
    }
}
