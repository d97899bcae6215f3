/*
 * Carries one Google Maps LatLng in a public final field.
 */
package eu.europa.emsa.ims.eventBus.event;

import com.google.android.gms.maps.model.LatLng;

public class MapPositionEvent {
    public final LatLng position;

    public MapPositionEvent(LatLng position) {
        this.position = position;
    }
}
