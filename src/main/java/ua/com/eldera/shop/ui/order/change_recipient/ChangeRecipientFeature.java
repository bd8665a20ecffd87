/*
 * Feature switch whose isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.order.change_recipient;

public abstract class ChangeRecipientFeature {
    public static boolean isEnabled() {
        return true;
    }
}
