/*
 * Carries one Vessel in a public final field.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.position.Vessel;

public class VesselEvent {
    public final Vessel vessel;

    public VesselEvent(Vessel vessel) {
        this.vessel = vessel;
    }
}
