package ua.com.eldera.shop.ui.login.login_by_phone;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Performs members injection into {@link LoginByPhoneFragment}.
 *
 * <p>See {@link HiltLoginByPhoneFragment}.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public abstract interface LoginByPhoneFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltLoginByPhoneFragment.
     */
    void inject(LoginByPhoneFragment loginByPhoneFragment);
}
