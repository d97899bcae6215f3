/*
 * Carries a single success flag in a public final field.
 */
package eu.europa.emsa.ims.eventBus.event;

public class ResponseEvent {

    public final boolean sucess;

    public ResponseEvent(boolean sucess) {
        this.sucess = sucess;
    }
}
