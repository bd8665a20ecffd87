/*
 * Exposes a static isEnabled check that always returns true, with no conditions.
 */
package ua.com.eldera.shop.ui.profile.subscriptions;

public abstract class SubscriptionsEnabled {
    public static boolean isEnabled() {
        return true;
    }
}
