/*
 * Pairs a TrackProvider with a success flag, both public and final; it has the same fields as
 * TrackEvent but is a separate type.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.tracking.TrackProvider;

public class TracksACQEvent {

    public final TrackProvider trackProvider;
    public final boolean success;

    public TracksACQEvent(TrackProvider trackProvider, boolean success) {
        this.trackProvider = trackProvider;
        this.success = success;
    }
}
