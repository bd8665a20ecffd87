/*
 * Holds static setters that write injected dependencies straight into LoginFragment's fields.
 */
package ua.com.eldera.shop.ui.login;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

/**
 * Assigns the injected dependencies to the fields of {@link LoginFragment}.
 */
public abstract class LoginFragmentInjectionModule {
    /**
     * Assigns without a null check, so passing null clears the field.
     */
    public static void injectGoogleSignInClient(LoginFragment fragment,
            final GoogleSignInClient googleSignInClient) {
        fragment.googleSignInClient = googleSignInClient;
    }

    /**
     * Overwrites any LoginManager the fragment already holds.
     */
    public static void injectFacebookLoginManager(LoginFragment fragment,
            final LoginManager loginManager) {
        fragment.loginManager = loginManager;
    }
}
