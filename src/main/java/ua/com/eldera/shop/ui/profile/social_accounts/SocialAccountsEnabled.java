/*
 * Exposes a static isEnabled check whose result is always true.
 */
package ua.com.eldera.shop.ui.profile.social_accounts;

public abstract class SocialAccountsEnabled {
    public static boolean isEnabled() {
        return true;
    }
}
