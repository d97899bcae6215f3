package eu.europa.emsa.ims.eventBus.event.preferencesMobile;

import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferences;

/**
 * Reply to a mobile preferences request. The preferences are null when the request failed.
 */
public class MobilePreferencesEvent {

    private final MobilePreferences mobilePreferences;

    public MobilePreferencesEvent(MobilePreferences mobilePreferences) {
        this.mobilePreferences = mobilePreferences;
    }

    public MobilePreferences getMobilePreferences() {
        return mobilePreferences;
    }
}
