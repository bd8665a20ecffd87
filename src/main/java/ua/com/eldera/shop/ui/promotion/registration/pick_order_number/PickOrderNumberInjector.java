/*
 * Entry point in the fragment component that PickOrderNumberFragmentBase uses to inject
 * PickOrderNumberFragment.
 */
package ua.com.eldera.shop.ui.promotion.registration.pick_order_number;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PickOrderNumberInjector {
  void inject(PickOrderNumberFragment fragment);
}
