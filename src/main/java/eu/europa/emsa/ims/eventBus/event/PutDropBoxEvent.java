/*
 * Carries one filename string in a public final field.
 */
package eu.europa.emsa.ims.eventBus.event;

public class PutDropBoxEvent {

    public final String filename;

    public PutDropBoxEvent(String filename) {
        this.filename = filename;
    }
}
