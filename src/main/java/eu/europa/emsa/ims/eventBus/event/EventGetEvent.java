package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.event.EventWrapper;

/**
 * Reply to an events request: the wrapper with the status and the event features.
 */
public class EventGetEvent {

    private final EventWrapper event;

    public EventGetEvent(EventWrapper event) {
        this.event = event;
    }

    public EventWrapper getEvent() {
        return event;
    }
}
