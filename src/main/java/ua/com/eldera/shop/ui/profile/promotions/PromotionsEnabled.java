/*
 * Exposes a static isEnabled check that always returns true and holds no state.
 */
package ua.com.eldera.shop.ui.profile.promotions;

public abstract class PromotionsEnabled {
    public static boolean isEnabled() {
        return true;
    }
}
