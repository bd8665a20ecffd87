/*
 * Exposes a static isEnabled check that returns true unconditionally and holds no state.
 */
package ua.com.eldera.shop.ui.profile.recipients;

public abstract class RecipientsEnabled {
    public static boolean isEnabled() {
        return true;
    }
}
