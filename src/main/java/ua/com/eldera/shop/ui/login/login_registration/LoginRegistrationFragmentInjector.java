package ua.com.eldera.shop.ui.login.login_registration;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Performs members injection into {@link LoginRegistrationFragment}.
 *
 * <p>See {@link HiltLoginRegistrationFragment}.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public abstract interface LoginRegistrationFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in
     * HiltLoginRegistrationFragment.
     */
    void inject(LoginRegistrationFragment loginRegistrationFragment);
}
