/*
 * Carries one Vessel reference, final once it is set by the constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

public class NearbyVesselSelectAction {

	public final Vessel vessel;

	public NearbyVesselSelectAction(Vessel vessel) {
		this.vessel = vessel;
	}

}
