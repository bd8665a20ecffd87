/*
 * Provides a single switch, isEnabled, that always returns true.
 */
package ua.com.eldera.shop.ui.recent;

public abstract class RecentFlags {
    public static boolean isEnabled() {
        return true;
    }
}
