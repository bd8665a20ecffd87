/*
 * Hilt entry point in the fragment component that FatMenuInjectableFragment uses to inject a
 * FatMenuFragment.
 */
package ua.com.eldera.shop.ui.fatmenu;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface FatMenuInjector {
    void inject(FatMenuFragment fragment);
}
