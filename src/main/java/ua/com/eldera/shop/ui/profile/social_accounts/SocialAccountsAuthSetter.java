/*
 * Static setters that write a LoginManager and a GoogleSignInClient directly into a
 * SocialAccountsFragment's fields, with no checks.
 */
package ua.com.eldera.shop.ui.profile.social_accounts;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public abstract class SocialAccountsAuthSetter {
    /**
     * Plain field writes: the fields must be visible within this package, and a null argument is
     * stored as is.
     */
    public static void setFacebookLoginManager(SocialAccountsFragment socialAccountsFragment, LoginManager facebookLoginManager) {
        socialAccountsFragment.facebookLoginManager = facebookLoginManager;
    }

    public static void setGoogleSignInClient(SocialAccountsFragment socialAccountsFragment, GoogleSignInClient googleSignInClient) {
        socialAccountsFragment.googleSignInClient = googleSignInClient;
    }
}
