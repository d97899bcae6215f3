/*
 * Bundles a VesselPositions, a request id and a list of LatLng points in public final fields set
 * once.
 */
package eu.europa.emsa.ims.eventBus.event;

import com.google.android.gms.maps.model.LatLng;

import eu.europa.emsa.ims.business.model.position.segPositions.VesselPositions;

import java.util.List;

public class PositionsEvent {

    public final VesselPositions vesselPositions;
    /**
     * This is a boxed Long, so it can be null.
     */
    public final Long requestId;
    public final List<LatLng> latLngList;


    public PositionsEvent(VesselPositions vesselPositions, Long requestId, List<LatLng> latLngList) {
        this.vesselPositions = vesselPositions;
        this.requestId = requestId;
        this.latLngList = latLngList;
    }
}
