/*
 * Hilt entry point on the fragment component; its inject method fills the dependencies of a
 * BonusHistoryFragment.
 */
package ua.com.eldera.shop.ui.bonus.history;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BonusHistoryFragmentInjector {
  void inject(BonusHistoryFragment fragment);
}
