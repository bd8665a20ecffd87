/*
 * Holds one switch, isEnabled, which always answers true.
 */
package ua.com.eldera.shop.ui.promotion.registration.pick_order_number;

public abstract class PickOrderNumberFlags {
    public static boolean isEnabled() {
        return true;
    }
}
