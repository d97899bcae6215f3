/*
 * Passes its success flag straight to the BaseWSEvent constructor and adds nothing else.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.eventBus.BaseWSEvent;

public class InsertVesselIncidentMediaEvent extends BaseWSEvent {
    public InsertVesselIncidentMediaEvent(boolean success) {
        super(success);
    }
}
