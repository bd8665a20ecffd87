/*
 * Hilt entry point on the fragment component; inject supplies the dependencies of a
 * BonusInfoPageFragment.
 */
package ua.com.eldera.shop.ui.bonus.infopage;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BonusInfoPageFragmentInjector {
  void inject(BonusInfoPageFragment fragment);
}
