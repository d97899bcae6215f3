/*
 * Holds one FeedbackInsert, fixed by the constructor and only read through the getter, so every
 * subscriber of this event sees the same result object.
 */
package eu.europa.emsa.ims.eventBus.event.feedback;

import eu.europa.emsa.ims.business.model.feedback.FeedbackInsert;

/**
 * Reply to a CSN (oil spill) feedback insert.
 */
public class CsnFeedbackInsertEvent {

    private final FeedbackInsert csnFeedbackInsert;

    public CsnFeedbackInsertEvent(FeedbackInsert csnFeedbackInsert) {
        this.csnFeedbackInsert = csnFeedbackInsert;
    }

    public FeedbackInsert getCsnFeedbackInsert() {
        return csnFeedbackInsert;
    }
}
