/*
 * Exposes one switch, isEnabled, whose result is always true.
 */
package ua.com.eldera.shop.ui.promotions;

public abstract class PromotionsFlags {
    public static boolean isEnabled() {
        return true;
    }
}
