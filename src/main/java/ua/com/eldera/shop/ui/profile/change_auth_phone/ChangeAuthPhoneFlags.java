/*
 * Reports the change-auth-phone feature as enabled: isEnabled returns true.
 */
package ua.com.eldera.shop.ui.profile.change_auth_phone;

public abstract class ChangeAuthPhoneFlags {
    public static boolean isEnabled() {
        return true;
    }
}
