/*
 * Reports this module as enabled; isEnabled returns true with no condition.
 */
package ua.com.eldera.shop.ui.login;

public abstract class LoginModule {

    public static boolean isEnabled() {
        return true;
    }
}
