package ua.com.eldera.shop.ui.auth;

/**
 * HiltAuthFragment casts its component to this type and passes itself in.
 */
public interface AuthFragmentInjector {
    void injectAuthFragment(AuthFragment screen);
}
