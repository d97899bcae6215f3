/*
 * Pairs a visibility flag with a Google Maps Marker, and both stay mutable through getters and
 * setters.
 */
package eu.europa.emsa.ims.eventBus.action;

import com.google.android.gms.maps.model.Marker;

public class VesselSatelliteAction {
	private boolean isVisible;
	private Marker selectedVessel;

	public VesselSatelliteAction(boolean isVisible, Marker selectedVessel) {
		this.isVisible = isVisible;
		this.selectedVessel = selectedVessel;
	}

	/**
	 * The boolean getter keeps the is prefix, while the matching setter is named setVisible.
	 */
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public Marker getSelectedVessel() {
		return selectedVessel;
	}

	public void setSelectedVessel(Marker selectedVessel) {
		this.selectedVessel = selectedVessel;
	}
}
