package eu.europa.emsa.ims.eventBus.event.preferencesMobile;

import eu.europa.emsa.ims.business.model.preferencesMobile.PreferencesOperationResult;

/**
 * Reply to the operation preference request. The result is null when the request failed.
 */
public class MobilePreferencesOperationEvent {

    public final PreferencesOperationResult preferencesOperationResult;

    public MobilePreferencesOperationEvent(PreferencesOperationResult preferencesOperationResult) {
        this.preferencesOperationResult = preferencesOperationResult;
    }
}
