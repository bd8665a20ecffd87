package ua.com.eldera.shop.ui.auth;

/**
 * HiltSignInFragment casts its component to this type and passes itself in.
 */
public interface SignInFragmentInjector {
    void injectSignInFragment(SignInFragment screen);
}
