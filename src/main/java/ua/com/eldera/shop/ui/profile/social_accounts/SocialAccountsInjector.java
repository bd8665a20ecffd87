/*
 * Hilt entry point in FragmentComponent; SocialAccountsFragmentBase.inject casts the generated
 * component to it and calls injectSocialAccounts once.
 */
package ua.com.eldera.shop.ui.profile.social_accounts;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SocialAccountsInjector {
    void injectSocialAccounts(SocialAccountsFragment socialAccountsFragment);
}
