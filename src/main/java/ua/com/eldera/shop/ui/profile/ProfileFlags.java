/*
 * Reports the profile feature as enabled: isEnabled returns true unconditionally.
 */
package ua.com.eldera.shop.ui.profile;

public abstract class ProfileFlags {
    public static boolean isEnabled() {
        return true;
    }
}
