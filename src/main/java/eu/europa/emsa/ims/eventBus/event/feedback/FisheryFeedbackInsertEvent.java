package eu.europa.emsa.ims.eventBus.event.feedback;

import eu.europa.emsa.ims.business.model.feedback.FeedbackInsert;

/**
 * Reply to a fisheries feedback insert. The insert result may be null when the request failed.
 */
public class FisheryFeedbackInsertEvent {

    private final FeedbackInsert feedbackInsert;

    public FisheryFeedbackInsertEvent(FeedbackInsert feedbackInsert) {
        this.feedbackInsert = feedbackInsert;
    }

    public FeedbackInsert getFeedbackInsert() {
        return feedbackInsert;
    }
}
