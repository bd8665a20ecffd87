package ua.com.eldera.shop.ui.login.login_registration;

/**
 * Performs members injection into {@link LoginRegistrationFragment}.
 *
 * <p>See {@link HiltLoginRegistrationFragment}.
 */
public abstract interface LoginRegistrationFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in
     * HiltLoginRegistrationFragment.
     */
    void inject(LoginRegistrationFragment loginRegistrationFragment);
}
