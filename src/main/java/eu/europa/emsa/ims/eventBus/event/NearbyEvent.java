/*
 * Carries a VesselPositions from the position package, not segPositions, in a public final field.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.position.VesselPositions;

public class NearbyEvent {
    public final VesselPositions vesselPositions;

    public NearbyEvent(VesselPositions vesselPositions) {
        this.vesselPositions = vesselPositions;
    }
}
