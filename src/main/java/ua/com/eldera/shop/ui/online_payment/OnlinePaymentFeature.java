/*
 * Feature switch whose isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.online_payment;

public abstract class OnlinePaymentFeature {
    public static boolean isEnabled() {
        return true;
    }
}
