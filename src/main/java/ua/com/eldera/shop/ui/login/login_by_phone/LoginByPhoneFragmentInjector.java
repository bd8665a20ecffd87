package ua.com.eldera.shop.ui.login.login_by_phone;

/**
 * Performs members injection into {@link LoginByPhoneFragment}.
 *
 * <p>See {@link HiltLoginByPhoneFragment}.
 */
public abstract interface LoginByPhoneFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltLoginByPhoneFragment.
     */
    void inject(LoginByPhoneFragment loginByPhoneFragment);
}
