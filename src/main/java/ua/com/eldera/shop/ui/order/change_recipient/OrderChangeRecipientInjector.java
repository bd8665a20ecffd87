/*
 * Hilt entry point in the fragment component that HiltOrderChangeRecipientFragment uses to inject
 * an OrderChangeRecipientFragment.
 */
package ua.com.eldera.shop.ui.order.change_recipient;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OrderChangeRecipientInjector {
  void injectOrderChangeRecipientFragment(OrderChangeRecipientFragment orderChangeRecipientFragment);
}
