/*
 * Constant flag: isEnabled returns true on every call and keeps no state.
 */
package ua.com.eldera.shop.ui.fit_profiles;

public abstract class FitProfilesFlags {
    public static boolean isEnabled() {
        return true;
    }
}
