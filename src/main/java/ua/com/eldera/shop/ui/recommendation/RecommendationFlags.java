/*
 * Carries one switch, isEnabled, which always returns true.
 */
package ua.com.eldera.shop.ui.recommendation;

public abstract class RecommendationFlags {
    public static boolean isEnabled() {
        return true;
    }
}
