package ua.com.eldera.shop.ui.profile.account;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the dependencies of a {@link ProfileAccountFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfileAccountFragmentInjector {
  /**
   * The object injectIfNeeded obtains must implement this, or its cast fails.
   */
  void inject(ProfileAccountFragment fragment);
}
