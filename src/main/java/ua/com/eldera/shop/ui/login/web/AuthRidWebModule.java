/*
 * Reports this module as enabled; isEnabled returns true with no condition.
 */
package ua.com.eldera.shop.ui.login.web;

public abstract class AuthRidWebModule {

    public static boolean isEnabled() {
        return true;
    }
}
