/*
 * Concrete callback that keeps the searched text; the inherited silent-login retry passes this
 * instance again, so the text stays available for the re-run request.
 */
package eu.europa.emsa.ims.business.rest.callback;

public class SearchIMSApiCallback extends IMSApiCallback {

    private String searchedString;

    public SearchIMSApiCallback(String searchedString)
    {
        this.searchedString = searchedString;
    }

    public String getSearchedString() {
        return searchedString;
    }

    public void setSearchedString(String searchedString) {
        this.searchedString = searchedString;
    }
}
