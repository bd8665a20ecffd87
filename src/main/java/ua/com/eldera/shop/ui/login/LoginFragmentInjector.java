package ua.com.eldera.shop.ui.login;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Performs members injection into {@link LoginFragment}.
 *
 * <p>See {@link HiltLoginFragment}.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public abstract interface LoginFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltLoginFragment.
     */
    void inject(LoginFragment loginFragment);
}
