package eu.europa.emsa.ims.eventBus.event.alert;

import eu.europa.emsa.ims.business.model.alert.AlertOsb;

import java.util.List;

/**
 * Carries the alerts of an area-centric query in a final field set only by the constructor. The
 * list may be null.
 */
public class AlertsAcqEvent {

    public final List<AlertOsb> alertsList;

    public AlertsAcqEvent(List<AlertOsb> alertsList) {
        this.alertsList = alertsList;
    }
}
