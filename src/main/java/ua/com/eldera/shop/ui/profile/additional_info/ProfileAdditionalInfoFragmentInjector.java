/*
 * Declares the entry point the fragment component uses to inject a ProfileAdditionalInfoFragment.
 */
package ua.com.eldera.shop.ui.profile.additional_info;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the dependencies of a {@link ProfileAdditionalInfoFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfileAdditionalInfoFragmentInjector {
  /**
   * Called at most once per fragment instance, through the base class's flag-guarded inject
   * method.
   */
  void inject(ProfileAdditionalInfoFragment fragment);
}
