/*
 * Carries one Vessel in a final field fixed by the constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

public class NearbyCloseAction {

	public final Vessel vessel;

	public NearbyCloseAction(Vessel vessel) {
		this.vessel = vessel;
	}
}
