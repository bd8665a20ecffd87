package ua.com.eldera.shop.ui.login.web;

/**
 * Performs members injection into {@link AuthRidWebFragment}.
 *
 * <p>See {@link HiltAuthRidWebFragment}.
 */
public abstract interface AuthRidWebFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltAuthRidWebFragment.
     */
    void inject(AuthRidWebFragment authRidWebFragment);
}
