package eu.europa.emsa.ims.model.application.operations;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class OperationConfigSubMenu {

    /**
     * The explicit name keeps the JSON key as isEnabled, since the isEnabled accessor alone would
     * imply enabled.
     */
    @JsonProperty("isEnabled")
    private boolean isEnabled;

    /**
     * Entry names shown in this sub-menu; null when the JSON has no "list" key.
     */
    @JsonProperty("list")
    private List<String> list;

    public boolean isEnabled() {
        return isEnabled;
    }

    public List<String> getList() {
        return list;
    }
}
