/*
 * Declares the entry point the fragment component uses to inject a ProfileAccountRidWebFragment.
 */
package ua.com.eldera.shop.ui.profile.account_web;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the dependencies of a {@link ProfileAccountRidWebFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfileAccountRidWebFragmentInjector {
  /**
   * Called at most once per fragment, from the base class's guarded inject method.
   */
  void inject(ProfileAccountRidWebFragment fragment);
}
