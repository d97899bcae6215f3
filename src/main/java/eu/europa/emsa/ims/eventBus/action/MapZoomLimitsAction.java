/*
 * Carries a Google Maps CameraPosition, which holds target, zoom, tilt and bearing, and lets
 * callers read or replace it.
 */
package eu.europa.emsa.ims.eventBus.action;

import com.google.android.gms.maps.model.CameraPosition;

public class MapZoomLimitsAction {
	private CameraPosition cameraPosition;

	public MapZoomLimitsAction(CameraPosition cameraPosition) {
		this.cameraPosition = cameraPosition;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setCameraPosition(CameraPosition cameraPosition) {
		this.cameraPosition = cameraPosition;
	}
}
