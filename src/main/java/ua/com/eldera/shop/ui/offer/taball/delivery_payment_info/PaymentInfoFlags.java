/*
 * Static feature switch whose check cannot be turned off at runtime.
 */
package ua.com.eldera.shop.ui.offer.taball.delivery_payment_info;

public abstract class PaymentInfoFlags {
    // Always reports true.
    public static boolean isEnabled() {
        return true;
    }
}
