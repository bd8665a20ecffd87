/*
 * Hilt entry point installed in the fragment component and called once by the orders fragment
 * base.
 */
package ua.com.eldera.shop.ui.orders;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OrdersFragmentInjector {
  void injectOrdersFragment(OrdersFragment ordersFragment);
}
