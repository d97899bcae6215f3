package eu.europa.emsa.ims.eventBus.event;

/**
 * Event for response from the drop box for Delete the filename of media.
 */
public class DeleteIncidentMediaDropBoxEvent {

    /**
     * Carries only the outcome flag. No filename is included in this event.
     */
    public final boolean sucess;

    public DeleteIncidentMediaDropBoxEvent(boolean sucess) {
        this.sucess = sucess;
    }
}
