/*
 * Common row contract for the advanced search list, covering both selectable options and section
 * headers.
 */
package eu.europa.emsa.ims.model.application.search;

public interface AdvancedSearch {

    boolean isChecked();
    AdvancedSearch.SEARCH_OPTION_TYPE getOptionType();
    void setChecked(boolean isChecked);
    boolean isSection();

    enum SEARCH_OPTION_TYPE {
        RADIO, CHECK
    }

}
