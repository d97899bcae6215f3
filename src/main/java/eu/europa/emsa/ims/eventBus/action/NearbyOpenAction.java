/*
 * Carries one Vessel in a public, non-final field open to reassignment.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

public class NearbyOpenAction {

	public Vessel vessel;

	public NearbyOpenAction(Vessel vessel) {
		this.vessel = vessel;
	}
}
