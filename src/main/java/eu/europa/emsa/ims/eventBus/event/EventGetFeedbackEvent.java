package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.feedback.Feedback;

/**
 * Reply to a fisheries feedback request, carrying the Feedback as received.
 */
public class EventGetFeedbackEvent {

    private final Feedback feedback;

    public EventGetFeedbackEvent(Feedback feedback) {
        this.feedback = feedback;
    }

    public Feedback getFeedback() {
        return feedback;
    }
}
