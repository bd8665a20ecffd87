/*
 * Feature switch; isEnabled returns true in every case.
 */
package ua.com.eldera.shop.ui.order.complaint;

public abstract class ComplaintFeature {
    public static boolean isEnabled() {
        return true;
    }
}
