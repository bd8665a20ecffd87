package ua.com.eldera.shop.ui.profile.contacts;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the dependencies of a {@link ProfileContactsFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfileContactsFragmentInjector {
  /**
   * The object injectIfNeeded obtains must implement this, or its cast fails.
   */
  void inject(ProfileContactsFragment fragment);
}
