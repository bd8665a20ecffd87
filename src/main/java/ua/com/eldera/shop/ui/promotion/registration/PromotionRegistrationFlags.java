/*
 * Holds a single switch, isEnabled, which always returns true.
 */
package ua.com.eldera.shop.ui.promotion.registration;

public abstract class PromotionRegistrationFlags {
    public static boolean isEnabled() {
        return true;
    }
}
