/*
 * Static setters that write a Google sign-in client or a Facebook login manager directly into the
 * matching AuthFragment field, one field per call.
 */
package ua.com.eldera.shop.ui.auth;

public abstract class AuthFieldInjector {

    public static void setGoogleSignInClient(AuthFragment fragment, com.google.android.gms.auth.api.signin.GoogleSignInClient googleSignInClient) {
        fragment.googleSignInClient = googleSignInClient;
    }

    public static void setFacebookLoginManager(AuthFragment fragment, com.facebook.login.LoginManager loginManager) {
        fragment.loginManager = loginManager;
    }
}
