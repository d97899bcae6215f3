/*
 * Wraps one VesselCurrentPosition in a mutable holder; the constructor sets it and
 * setVesselPosition can swap it for another, so readers get whatever was set last.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.position.currentPosition.VesselCurrentPosition;

public class CurrentVesselPositionEvent {

    private VesselCurrentPosition vesselPosition;

    public CurrentVesselPositionEvent(VesselCurrentPosition vesselPosition) {
        this.vesselPosition = vesselPosition;
    }

    public VesselCurrentPosition getVesselPosition() {
        return vesselPosition;
    }

    public void setVesselPosition(VesselCurrentPosition vesselPosition) {
        this.vesselPosition = vesselPosition;
    }
}
