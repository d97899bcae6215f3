/*
 * Carries only a Vessel reference in a final field; no distance value is stored.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

public class NearbyDistanceChangeAction {

	public final Vessel vessel;

	public NearbyDistanceChangeAction(Vessel vessel) {
		this.vessel = vessel;
	}
}
