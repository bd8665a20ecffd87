/*
 * Reports the account web feature as enabled: isEnabled returns true.
 */
package ua.com.eldera.shop.ui.profile.account_web;

public abstract class ProfileAccountRidWebFlags {
    public static boolean isEnabled() {
        return true;
    }
}
