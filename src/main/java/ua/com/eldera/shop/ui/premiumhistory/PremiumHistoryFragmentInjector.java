package ua.com.eldera.shop.ui.premiumhistory;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PremiumHistoryFragmentInjector {
  /**
   * Called at most once per fragment, from injectIfNeeded in PremiumBaseFragment.
   */
  void inject(PremiumHistoryFragment fragment);
}
