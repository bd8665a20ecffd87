/*
 * Entry point in the fragment component through which an OrderComplaintFragment gets its members
 * injected.
 */
package ua.com.eldera.shop.ui.order.complaint;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OrderComplaintInjector {
  void injectOrderComplaintFragment(OrderComplaintFragment orderComplaintFragment);
}
