/*
 * isEnabled always answers true, and nothing can change its result.
 */
package ua.com.eldera.shop.ui.fit_profile;

public abstract class FitProfileFlags {
    public static boolean isEnabled() {
        return true;
    }
}
