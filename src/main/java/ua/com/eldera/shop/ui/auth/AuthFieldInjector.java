package ua.com.eldera.shop.ui.auth;

/**
 * Puts the Google and Facebook sign-in clients straight into AuthFragment's package-visible
 * fields.
 */
public abstract class AuthFieldInjector {

    public static void setGoogleSignInClient(AuthFragment fragment, com.google.android.gms.auth.api.signin.b_2 googleSignInClient) {
        fragment.googleSignInClient = googleSignInClient;
    }

    public static void setFacebookLoginManager(AuthFragment fragment, com.facebook.login.t_2 loginManager) {
        fragment.loginManager = loginManager;
    }
}
