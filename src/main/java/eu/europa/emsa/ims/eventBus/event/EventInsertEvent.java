package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.event.EventWrapper;

/**
 * Reply to an event insert: the wrapper with the status and the stored event feature.
 */
public class EventInsertEvent {

    private final EventWrapper event;

    public EventInsertEvent(EventWrapper event) {
        this.event = event;
    }

    public EventWrapper getEvent() {
        return event;
    }
}
