/*
 * Hilt entry point on the fragment component, through which the by-phone fragment base injects the
 * fragment once.
 */
package ua.com.eldera.shop.ui.orders.by_phone;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OrdersByPhoneFragmentInjector {
  void injectOrdersByPhoneFragment(OrdersByPhoneFragment ordersByPhoneFragment);
}
