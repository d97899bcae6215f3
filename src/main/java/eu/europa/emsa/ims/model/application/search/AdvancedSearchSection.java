/*
 * Header row of the advanced search list that carries only a title and layoutResource. It reports
 * no option type (null), stays unchecked and ignores setChecked, so check isSection before using
 * getOptionType.
 */
package eu.europa.emsa.ims.model.application.search;

public class AdvancedSearchSection implements AdvancedSearch {

    protected String title;

    protected int layoutResource;

    public AdvancedSearchSection(String title, int layoutResource) {
        this.title = title;
        this.layoutResource = layoutResource;
    }

    public String getTitle() {
        return title;
    }

    public int getLayoutResource() {
        return layoutResource;
    }

    public AdvancedSearch.SEARCH_OPTION_TYPE getOptionType() {
        return null;
    }

    public boolean isChecked() {
        return false;
    }

    public void setChecked(boolean isChecked) {

    }

    @Override
    public boolean isSection() {
        return true;
    }
    
}
