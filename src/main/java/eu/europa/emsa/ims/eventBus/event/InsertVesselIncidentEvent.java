/*
 * Holds a success flag and an optional incident id.
 */
package eu.europa.emsa.ims.eventBus.event;

public class InsertVesselIncidentEvent {

    public final boolean success;
    /**
     * Stays 0 when the boolean constructor is used; the long constructor also forces success to
     * true.
     */
    public long incidentId;

    public InsertVesselIncidentEvent(boolean success) {
        this.success = success;
    }

    public InsertVesselIncidentEvent(long incidentId) {
        this.success = true;
        this.incidentId = incidentId;
    }
}
