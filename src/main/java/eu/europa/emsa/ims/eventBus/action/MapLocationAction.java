/*
 * Describes a map move: a LatLng target, an optional zoom and an animate flag, each changeable
 * through a setter.
 */
package eu.europa.emsa.ims.eventBus.action;

import com.google.android.gms.maps.model.LatLng;

public class MapLocationAction {
	private LatLng location;
	/**
	 * Boxed Float, so it can be null; unboxing a null zoom throws NullPointerException.
	 */
	private Float zoom;
	private boolean isAnimated;

	public MapLocationAction(LatLng location, Float zoom, boolean isAnimated) {
		this.location = location;
		this.zoom = zoom;
		this.isAnimated = isAnimated;
	}

	public LatLng getLocation() {
		return location;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	public Float getZoom() {
		return zoom;
	}

	public void setZoom(Float zoom) {
		this.zoom = zoom;
	}

	public boolean isAnimated() {
		return isAnimated;
	}

	public void setAnimated(boolean isAnimated) {
		this.isAnimated = isAnimated;
	}
}
