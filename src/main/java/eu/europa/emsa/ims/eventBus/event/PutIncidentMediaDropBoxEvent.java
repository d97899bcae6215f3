/*
 * Reports failure by default; only the filename constructor sets success to true.
 */
package eu.europa.emsa.ims.eventBus.event;

public class PutIncidentMediaDropBoxEvent {

    public boolean success = false;
    public String filename;

    /**
     * Leaves success false and filename null.
     */
    public PutIncidentMediaDropBoxEvent() {

    }

    public PutIncidentMediaDropBoxEvent(String filename) {
        this.filename = filename;
        this.success = true;
    }
}
