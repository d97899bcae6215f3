/*
 * Pairs a Feedback with a message string in a mutable holder; the constructor sets both, and each
 * can be replaced through its own setter.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.feedback.Feedback;

public class CsnGetFeedbackEvent {

    private Feedback csnFeedback;
    /**
     * Stored as given, since the constructor does no null check on either argument.
     */
    private String message;

    public CsnGetFeedbackEvent(Feedback csnFeedback, String message) {
        this.csnFeedback = csnFeedback;
        this.message = message;
    }

    public Feedback getCsnFeedback() {
        return csnFeedback;
    }

    public void setCsnFeedback(Feedback csnFeedback) {
        this.csnFeedback = csnFeedback;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
