/*
 * Carries a VesselPositions from the segPositions model package in a public final field set once.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.position.segPositions.VesselPositions;

public class AllPositionsEvent {

    public final VesselPositions vesselPositions;

    public AllPositionsEvent(VesselPositions vesselPositions) {
        this.vesselPositions = vesselPositions;
    }
}
