/*
 * Carries one SearchConfig in a public final field assigned by the constructor.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.model.application.search.SearchConfig;

public class SearchConfigEvent {

    public final SearchConfig searchConfig;

    public SearchConfigEvent(SearchConfig searchConfig) {
        this.searchConfig = searchConfig;
    }
}
