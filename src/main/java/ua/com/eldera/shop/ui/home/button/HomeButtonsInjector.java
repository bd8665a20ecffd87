/*
 * Fragment-component entry point that HomeButtonInjectableFragment casts the generated component
 * to and then uses to inject HomeButtonsFragment.
 */
package ua.com.eldera.shop.ui.home.button;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface HomeButtonsInjector {
    void inject(HomeButtonsFragment fragment);
}
