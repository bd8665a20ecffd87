package ua.com.eldera.shop.ui.premium.discounts;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PremiumDiscountsFragmentInjector {
  /**
   * Called at most once per fragment, from inject in BaseListFragment.
   */
  void inject(PremiumDiscountsFragment fragment);
}
