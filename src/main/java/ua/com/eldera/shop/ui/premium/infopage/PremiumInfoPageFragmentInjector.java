package ua.com.eldera.shop.ui.premium.infopage;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PremiumInfoPageFragmentInjector {
  /**
   * Called at most once per fragment, from inject in BaseInfoPageFragment.
   */
  void inject(PremiumInfoPageFragment fragment);
}
