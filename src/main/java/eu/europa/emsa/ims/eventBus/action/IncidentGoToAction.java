/*
 * Carries one Incident in a final field that is set only by its constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.incident.Incident;

public class IncidentGoToAction {

    public final Incident incident;

    public IncidentGoToAction(Incident incident) {
        this.incident = incident;
    }
}
