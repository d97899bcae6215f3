/*
 * Carries one Google Maps Projection in a public final field set once.
 */
package eu.europa.emsa.ims.eventBus.event;

import com.google.android.gms.maps.Projection;

public class MapProjectionSentEvent {
    public final Projection projection;

    public MapProjectionSentEvent(Projection projection) {
        this.projection = projection;
    }
}
