/*
 * Carries one OilSpill in a final field assigned by its constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.detection.OilSpill;

public class OilSpillGoToAction {

	public final OilSpill oilSpill;

	public OilSpillGoToAction(OilSpill oilSpill) {
		this.oilSpill = oilSpill;
	}
}
