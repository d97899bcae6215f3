/*
 * Carries one Vessel reference, final once the constructor assigns it.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

public class FavoriteAction {

	public final Vessel vessel;
	public FavoriteAction(Vessel vessel) {
		this.vessel = vessel;
	}
}
