/*
 * Exposes a static isEnabled check that returns true and has no inputs.
 */
package ua.com.eldera.shop.ui.promotion;

public abstract class PromotionEnabled {
    public static boolean isEnabled() {
        return true;
    }
}
