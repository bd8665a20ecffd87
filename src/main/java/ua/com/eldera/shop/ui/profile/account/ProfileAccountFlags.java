/*
 * Reports the account feature as enabled: isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.profile.account;

public abstract class ProfileAccountFlags {
    public static boolean isEnabled() {
        return true;
    }
}
