package eu.europa.emsa.ims.business.model.userInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson-bound envelope of the user info reply: "status" and the UserInfo under "result".
 */
public class UserInfoWrapper {

    @JsonProperty("status")
    private String status;

    @JsonProperty("result")
    private UserInfo result;

    public String getStatus() {
        return status;
    }

    public UserInfo getResult() {
        return result;
    }
}
