package ua.com.eldera.shop.ui.login;

import com.facebook.login.t_2;
import com.google.android.gms.auth.api.signin.b_2;

/**
 * Assigns the injected dependencies to the fields of {@link LoginFragment}.
 */
public abstract class LoginFragmentInjectionModule {
    /**
     * Writes the fields directly, so LoginFragment must keep googleSignInClient and loginManager
     * non-private within this package.
     */
    public static void injectGoogleSignInClient(LoginFragment fragment,
            final b_2 googleSignInClient) {
        fragment.googleSignInClient = googleSignInClient;
    }

    public static void injectFacebookLoginManager(LoginFragment fragment,
            final t_2 loginManager) {
        fragment.loginManager = loginManager;
    }
}
