/*
 * Carries a TrackProvider and a success flag in public final fields, and the provider is stored
 * even when success is false.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.tracking.TrackProvider;

public class TrackEvent {

    public final TrackProvider trackProvider;
    public final boolean success;

    public TrackEvent(TrackProvider trackProvider, boolean success) {
        this.trackProvider = trackProvider;
        this.success = success;
    }
}
