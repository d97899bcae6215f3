/*
 * Wraps a list of PreferencesResult in a mutable holder; the constructor and setter store the
 * reference as given, and the getter returns that same list.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.preferences.PreferencesResult;

import java.util.List;

public class PreferencesEvent {

    private List<PreferencesResult> preferencesResultList;

    public PreferencesEvent(List<PreferencesResult> preferencesResultList) {
        this.preferencesResultList = preferencesResultList;
    }

    public List<PreferencesResult> getPreferencesResultList() {
        return preferencesResultList;
    }

    public void setPreferencesResultList(List<PreferencesResult> preferencesResultList) {
        this.preferencesResultList = preferencesResultList;
    }
}
