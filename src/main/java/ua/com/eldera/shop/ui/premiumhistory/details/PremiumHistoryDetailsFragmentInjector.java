package ua.com.eldera.shop.ui.premiumhistory.details;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PremiumHistoryDetailsFragmentInjector {
  /**
   * Called at most once per fragment, from injectIfNeeded in PremiumHistoryBaseFragment.
   */
  void inject(PremiumHistoryDetailsFragment fragment);
}
