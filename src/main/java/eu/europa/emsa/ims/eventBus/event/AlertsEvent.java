/*
 * Carries one AlertOsbWrapper in a public final field that only the constructor assigns.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.alert.AlertOsbWrapper;

public class AlertsEvent {

    public final AlertOsbWrapper alertsWrapper;

    public AlertsEvent(AlertOsbWrapper alertsWrapper) {
        this.alertsWrapper = alertsWrapper;
    }
}
