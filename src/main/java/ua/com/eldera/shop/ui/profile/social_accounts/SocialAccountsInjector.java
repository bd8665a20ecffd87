package ua.com.eldera.shop.ui.profile.social_accounts;

/**
 * The casts in SocialAccountsFragmentBase require the component to implement this interface.
 */
public interface SocialAccountsInjector {
    void injectSocialAccounts(SocialAccountsFragment socialAccountsFragment);
}
