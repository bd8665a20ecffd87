/*
 * Hilt entry point on the fragment component; its inject method fills the dependencies of a
 * BonusScheduleFragment.
 */
package ua.com.eldera.shop.ui.bonus.schedule;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BonusScheduleFragmentInjector {
  void inject(BonusScheduleFragment fragment);
}
