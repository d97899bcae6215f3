package eu.europa.emsa.ims.business.model.userInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson-bound operation or role entry of the user info, identified by its "code".
 */
public class UserInfoOpsRoles {

    @JsonProperty("code")
    private String code;

    public String getCode() {
        return code;
    }
}
