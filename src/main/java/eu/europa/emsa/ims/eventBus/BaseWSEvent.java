/*
 * Holds a public success flag; the constructor always overwrites its false default.
 */
package eu.europa.emsa.ims.eventBus;

public class BaseWSEvent {
    public boolean success = false;

    public BaseWSEvent(boolean success) {
        this.success = success;
    }
}
