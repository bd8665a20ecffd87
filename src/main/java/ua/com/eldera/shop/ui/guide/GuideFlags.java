/*
 * Holds one static check, isEnabled, which always returns true.
 */
package ua.com.eldera.shop.ui.guide;

public abstract class GuideFlags {
    public static boolean isEnabled() {
        return true;
    }
}
