/*
 * Carries one filename string in a public final field.
 */
package eu.europa.emsa.ims.eventBus.event;

public class DeleteDropBoxEvent {

    public final String filename;

    public DeleteDropBoxEvent(String filename) {
        this.filename = filename;
    }
}
