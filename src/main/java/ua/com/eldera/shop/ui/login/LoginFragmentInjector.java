package ua.com.eldera.shop.ui.login;

/**
 * Performs members injection into {@link LoginFragment}.
 *
 * <p>See {@link HiltLoginFragment}.
 */
public abstract interface LoginFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltLoginFragment.
     */
    void inject(LoginFragment loginFragment);
}
