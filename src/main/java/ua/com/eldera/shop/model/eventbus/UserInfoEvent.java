/*
 * Carries one User object in a private final field exposed through getUser.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.User;

public class UserInfoEvent {

    private final User user;

    public UserInfoEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
