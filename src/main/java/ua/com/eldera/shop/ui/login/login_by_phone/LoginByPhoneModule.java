/*
 * Reports this module as enabled; isEnabled returns true with no condition.
 */
package ua.com.eldera.shop.ui.login.login_by_phone;

public abstract class LoginByPhoneModule {

    public static boolean isEnabled() {
        return true;
    }
}
