package eu.europa.emsa.ims.eventBus.event;

/**
 * Event for response from the osb Delete media
 */
public class DeleteIncidentMediaEvent {

    /**
     * Pairs the outcome with the media path, so the result can be tied to one item.
     */
    public final boolean sucess;
    public final String path;

    public DeleteIncidentMediaEvent(boolean sucess, String path) {
        this.sucess = sucess;
        this.path = path;
    }
}
