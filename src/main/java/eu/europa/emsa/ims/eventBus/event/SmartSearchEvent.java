/*
 * Pairs a SmartSearch with a searchedString in a mutable holder; the constructor sets both, and
 * each has its own setter, so one can be replaced without touching the other.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.smartSearch.SmartSearch;

public class SmartSearchEvent {

    private SmartSearch smartSearch;
    private String searchedString;

    public SmartSearchEvent(SmartSearch smartSearch, String searchedString) {
        this.smartSearch = smartSearch;
        this.searchedString = searchedString;
    }

    public SmartSearch getSmartSearch() {
        return smartSearch;
    }

    public void setSmartSearch(SmartSearch smartSearch) {
        this.smartSearch = smartSearch;
    }

    public String getSearchedString() {
        return searchedString;
    }

    public void setSearchedString(String searchedString) {
        this.searchedString = searchedString;
    }
}
