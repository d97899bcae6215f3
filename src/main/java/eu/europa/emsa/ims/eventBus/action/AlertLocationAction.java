/*
 * Carries one AlertOsb reference in a public field that callers can reassign.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.alert.AlertOsb;

public class AlertLocationAction {
    public AlertOsb alert;

    public AlertLocationAction(AlertOsb alert) {
        this.alert = alert;
    }
}
