package ua.com.eldera.shop.ui.profile.social_accounts;

import com.facebook.login.t_2;
import com.google.android.gms.auth.api.signin.b_2;

/**
 * Writes straight into package-visible fields with no null check, replacing any earlier value.
 */
public abstract class SocialAccountsAuthSetter {
    public static void setFacebookLoginManager(SocialAccountsFragment socialAccountsFragment, t_2 facebookLoginManager) {
        socialAccountsFragment.facebookLoginManager = facebookLoginManager;
    }

    public static void setGoogleSignInClient(SocialAccountsFragment socialAccountsFragment, b_2 googleSignInClient) {
        socialAccountsFragment.googleSignInClient = googleSignInClient;
    }
}
