package ua.com.eldera.shop.ui.auth;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * HiltSignInFragment casts its component to this type and passes itself in.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SignInFragmentInjector {
    void injectSignInFragment(SignInFragment screen);
}
