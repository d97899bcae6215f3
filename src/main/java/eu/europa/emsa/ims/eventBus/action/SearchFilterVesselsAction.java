/*
 * Carries one VesselPositions object in a final field; final fixes only the reference, not the
 * object it points to.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.position.segPositions.VesselPositions;

public class SearchFilterVesselsAction {

	public final VesselPositions vesselPositions;

	public SearchFilterVesselsAction(VesselPositions vesselPositions) {
		this.vesselPositions = vesselPositions;
	}
}
