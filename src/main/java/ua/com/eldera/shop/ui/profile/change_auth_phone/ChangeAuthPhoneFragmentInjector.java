/*
 * Declares the entry point the fragment component uses to inject a ChangeAuthPhoneFragment.
 */
package ua.com.eldera.shop.ui.profile.change_auth_phone;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the dependencies of a {@link ChangeAuthPhoneFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ChangeAuthPhoneFragmentInjector {
  /**
   * Called at most once per fragment, from the base class's guarded inject method.
   */
  void inject(ChangeAuthPhoneFragment fragment);
}
