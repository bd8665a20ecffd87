package ua.com.eldera.shop.ui.login.web;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Performs members injection into {@link AuthRidWebFragment}.
 *
 * <p>See {@link HiltAuthRidWebFragment}.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public abstract interface AuthRidWebFragmentInjector {
    /**
     * Called at most once per fragment, from the guarded inject() in HiltAuthRidWebFragment.
     */
    void inject(AuthRidWebFragment authRidWebFragment);
}
