package eu.europa.emsa.ims.model.application.operations;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One entry of roles.json: a role name and the group codes that grant it.
 */
public class Role {

    @JsonProperty("name")
    private String name;

    @JsonProperty("roles")
    private List<String> rolesList;

    public String getName() {
        return name;
    }

    public List<String> getRolesList() {
        return rolesList;
    }
}
