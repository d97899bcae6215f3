/*
 * Holds one UserInfoWrapper in a private final field exposed only through a getter, so the
 * reference cannot be replaced after construction.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.userInfo.UserInfoWrapper;

public class UserInfoEvent {

    private final UserInfoWrapper userInfoWrapper;

    public UserInfoEvent(UserInfoWrapper userInfoWrapper) {
        this.userInfoWrapper = userInfoWrapper;
    }

    public UserInfoWrapper getUserInfoWrapper() {
        return userInfoWrapper;
    }
}
