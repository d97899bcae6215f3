/*
 * Carries a show flag, an optional success flag and a message.
 */
package eu.europa.emsa.ims.eventBus.event;

public class ToastEvent {

    public final boolean isShow;
    /**
     * This is a boxed Boolean, so it may be null, and unboxing a null throws NullPointerException.
     */
    public final Boolean isSuccess;
    public final String message;

    public ToastEvent(boolean isShow, Boolean isSuccess, String message) {
        this.isShow = isShow;
        this.isSuccess = isSuccess;
        this.message = message;
    }
}
