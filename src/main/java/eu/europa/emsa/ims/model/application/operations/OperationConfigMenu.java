package eu.europa.emsa.ims.model.application.operations;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class OperationConfigMenu {

    /**
     * The explicit name keeps the JSON key as isEnabled, since the isEnabled accessor alone would
     * imply enabled.
     */
    @JsonProperty("isEnabled")
    private boolean isEnabled;

    /**
     * Sub-menus keyed by name; null when the JSON has no "groups" key.
     */
    @JsonProperty("groups")
    private HashMap<String, OperationConfigSubMenu> groupsMap;

    public boolean isEnabled() {
        return isEnabled;
    }

    public HashMap<String, OperationConfigSubMenu> getGroupsMap() {
        return groupsMap;
    }
}
