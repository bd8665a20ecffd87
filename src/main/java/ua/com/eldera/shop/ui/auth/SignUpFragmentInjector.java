package ua.com.eldera.shop.ui.auth;

/**
 * HiltSignUpFragment casts its component to this type and passes itself in.
 */
public interface SignUpFragmentInjector {
    void injectSignUpFragment(SignUpFragment screen);
}
