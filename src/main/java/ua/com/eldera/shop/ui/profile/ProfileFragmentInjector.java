package ua.com.eldera.shop.ui.profile;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the dependencies of a {@link ProfileFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfileFragmentInjector {
  /**
   * Called at most once per fragment instance, from the base class's injectIfNeeded.
   */
  void inject(ProfileFragment fragment);
}
