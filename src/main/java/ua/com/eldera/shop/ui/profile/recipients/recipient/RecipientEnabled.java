/*
 * Exposes a static isEnabled check that always returns true and takes no input.
 */
package ua.com.eldera.shop.ui.profile.recipients.recipient;

public abstract class RecipientEnabled {
    public static boolean isEnabled() {
        return true;
    }
}
