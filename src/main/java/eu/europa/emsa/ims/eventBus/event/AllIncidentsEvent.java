/*
 * Carries one Incidents value in a public final field set by the constructor.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.incident.Incidents;

public class AllIncidentsEvent {

    public final Incidents incidents;

    public AllIncidentsEvent(Incidents incidents) {
        this.incidents = incidents;
    }
}
