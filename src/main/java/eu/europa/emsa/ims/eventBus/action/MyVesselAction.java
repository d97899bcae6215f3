/*
 * Carries a final Vessel and an isToZoomIn flag; the one-argument constructor leaves the flag
 * false, while the two-argument one takes it explicitly.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

public class MyVesselAction {
	public final Vessel vessel;
    public final boolean isToZoomIn;

	public MyVesselAction(Vessel vessel) {
		this.vessel = vessel;
        this.isToZoomIn = false;
	}

    public MyVesselAction(Vessel vessel, boolean isToZoomIn) {
        this.vessel = vessel;
        this.isToZoomIn = isToZoomIn;
    }
}
