package ua.com.eldera.shop.ui.home.splash;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the members of a {@link SplashFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SplashFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectSplashFragment(SplashFragment fragment);
}
