/*
 * Carries one final Vessel, readable both as a public field and through getVessel.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

public class VesselSelectAction {

	public final Vessel vessel;

	public VesselSelectAction(Vessel vessel) {
		this.vessel = vessel;
	}

	public Vessel getVessel() { return vessel; }
}
