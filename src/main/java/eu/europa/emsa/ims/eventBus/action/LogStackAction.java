/*
 * Holds one public, mutable String message, as passed to the constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

public class LogStackAction {

    public String message;

    public LogStackAction(String message) {

        this.message = message;
    }
}
