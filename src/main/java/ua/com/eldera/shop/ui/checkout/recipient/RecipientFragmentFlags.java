/*
 * isEnabled always returns true and reads no state or inputs.
 */
package ua.com.eldera.shop.ui.checkout.recipient;

public abstract class RecipientFragmentFlags {
    public static boolean isEnabled() {
        return true;
    }
}
