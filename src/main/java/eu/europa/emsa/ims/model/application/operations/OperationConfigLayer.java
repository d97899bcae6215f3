/*
 * Jackson-bound description of one layer entry: an "isEnabled" flag plus "symbology" and "filters"
 * string lists. The annotations fix these JSON keys on the fields. Keys absent from the JSON leave
 * the flag false and the lists null.
 */
package eu.europa.emsa.ims.model.application.operations;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class OperationConfigLayer {

    @JsonProperty("isEnabled")
    private boolean isEnabled;

    @JsonProperty("symbology")
    private List<String> symbologyList;

    @JsonProperty("filters")
    private List<String> filtersList;

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public List<String> getSymbologyList() {
        return symbologyList;
    }

    public void setSymbologyList(List<String> symbologyList) {
        this.symbologyList = symbologyList;
    }

    public List<String> getFiltersList() {
        return filtersList;
    }

    public void setFiltersList(List<String> filtersList) {
        this.filtersList = filtersList;
    }

}
