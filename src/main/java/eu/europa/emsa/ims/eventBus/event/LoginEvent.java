/*
 * Carries a success flag and an int status code, both public and final.
 */
package eu.europa.emsa.ims.eventBus.event;

public class LoginEvent {

    public final boolean success;
    public final int statusCode;

    public LoginEvent(boolean success, int statusCode) {
        this.success = success;
        this.statusCode = statusCode;
    }
}
