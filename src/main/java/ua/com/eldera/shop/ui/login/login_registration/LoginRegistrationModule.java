/*
 * Reports this module as enabled; isEnabled returns true with no condition.
 */
package ua.com.eldera.shop.ui.login.login_registration;

public abstract class LoginRegistrationModule {

    public static boolean isEnabled() {
        return true;
    }
}
