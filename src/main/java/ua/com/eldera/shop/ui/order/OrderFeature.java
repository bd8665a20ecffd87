/*
 * Feature switch; isEnabled is hard-wired to return true.
 */
package ua.com.eldera.shop.ui.order;

public abstract class OrderFeature {
    public static boolean isEnabled() {
        return true;
    }
}
