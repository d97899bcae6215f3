/*
 * A read-only user record filled by Jackson through the field annotations. There are no setters,
 * and each getter returns the field's own list, so a caller that changes a returned list changes
 * this object.
 */
package eu.europa.emsa.ims.business.model.userInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson-bound record of the logged user. "applications" stays null when its key is missing;
 * the operations and roles lists start out empty.
 */
public class UserInfo {

    @JsonProperty("userid")
    private String userid;

    @JsonProperty("name")
    private String name;

    @JsonProperty("authority")
    private String authority;

    /**
     * Has no initializer, so callers must check for null before iterating.
     */
    @JsonProperty("applications")
    private List<UserInfoApplication> applicationsList;

    /**
     * An explicit JSON null for "operations" still replaces this empty list with null; the empty
     * list survives only when the key is absent.
     */
    @JsonProperty("operations")
    private List<UserInfoOpsRoles> operationsList = new ArrayList<>();

    @JsonProperty("roles")
    private List<UserInfoOpsRoles> rolesList = new ArrayList<>();

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getAuthority() {
        return authority;
    }

    public List<UserInfoApplication> getApplicationsList() {
        return applicationsList;
    }

    public List<UserInfoOpsRoles> getOperationsList() {
        return operationsList;
    }

    public List<UserInfoOpsRoles> getRolesList() {
        return rolesList;
    }
}
