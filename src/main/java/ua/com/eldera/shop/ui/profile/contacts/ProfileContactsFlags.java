/*
 * Reports the contacts feature as enabled: isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.profile.contacts;

public abstract class ProfileContactsFlags {
    public static boolean isEnabled() {
        return true;
    }
}
