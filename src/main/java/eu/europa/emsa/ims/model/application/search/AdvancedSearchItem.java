/*
 * Selectable option row whose type, title and layoutResource are fixed at construction. Only the
 * checked state changes, through setChecked.
 */
package eu.europa.emsa.ims.model.application.search;

/**
 * An option item of the advanced search
 */
public class AdvancedSearchItem implements AdvancedSearch {

    protected AdvancedSearch.SEARCH_OPTION_TYPE type;
    protected String title;
    protected boolean isChecked;
    protected int layoutResource;

    public AdvancedSearchItem(AdvancedSearch.SEARCH_OPTION_TYPE type, String title, boolean isChecked, int layoutResource) {
        this.type = type;
        this.title = title;
        this.isChecked = isChecked;
        this.layoutResource = layoutResource;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public AdvancedSearch.SEARCH_OPTION_TYPE getOptionType() {
        return type;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTitle() {
        return title;
    }

    public int getLayoutResource() {
        return layoutResource;
    }


    /**
     * Always false here, while AdvancedSearchSection returns true and has no option type, so
     * isSection separates the two kinds of row.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
