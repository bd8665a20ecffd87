package ua.com.eldera.shop.ui.premium;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PremiumFragmentInjector {
  /**
   * Called at most once per fragment, from injectIfNeeded in PremiumBaseFragment.
   */
  void inject(PremiumFragment fragment);
}
