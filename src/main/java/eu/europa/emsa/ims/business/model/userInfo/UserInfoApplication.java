/*
 * Holds one application entry of a user-info payload as Jackson maps it from JSON: the
 * application, its state, last-update text, local authority and a list of groups. All values are
 * kept as given, with plain getters and setters and no checks.
 */
package eu.europa.emsa.ims.business.model.userInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UserInfoApplication {

    @JsonProperty("application")
    private String application;

    @JsonProperty("applicationState")
    private String applicationState;

    @JsonProperty("lastUpdate")
    private String lastUpdate;

    @JsonProperty("localAuthority")
    private String localAuthority;

    /**
     * Filled from the JSON key groups, not groupsList; the list is stored and returned as given,
     * so it stays null when the key is absent.
     */
    @JsonProperty("groups")
    private List<String> groupsList;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getApplicationState() {
        return applicationState;
    }

    public void setApplicationState(String applicationState) {
        this.applicationState = applicationState;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getLocalAuthority() {
        return localAuthority;
    }

    public void setLocalAuthority(String localAuthority) {
        this.localAuthority = localAuthority;
    }

    public List<String> getGroupsList() {
        return groupsList;
    }

    public void setGroupsList(List<String> groupsList) {
        this.groupsList = groupsList;
    }
}
