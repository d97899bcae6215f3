/*
 * Carries a Google Maps Marker reference that callers can read or replace through the getter and
 * setter; nothing checks it for null.
 */
package eu.europa.emsa.ims.eventBus.action;

import com.google.android.gms.maps.model.Marker;

public class VesselSelectedAction {
	private Marker selectedVessel;

	public VesselSelectedAction(Marker selectedVessel) {
		this.selectedVessel = selectedVessel;
	}

	public Marker getSelectedVessel() {
		return selectedVessel;
	}

	public void setSelectedVessel(Marker selectedVessel) {
		this.selectedVessel = selectedVessel;
	}
}
