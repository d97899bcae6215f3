/*
 * Carries a VesselPositions from the position package in a public final field set once.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.position.VesselPositions;

public class VesselPositionsEvent {

    public final VesselPositions vesselPositions;

    public VesselPositionsEvent(VesselPositions vesselPositions) {
        this.vesselPositions = vesselPositions;
    }
}
