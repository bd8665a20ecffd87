/*
 * Hilt fragment-component entry point; DeliveryAddressFragmentBase casts its generated component
 * to this and calls injectFragment once on attach.
 */
package ua.com.eldera.shop.ui.checkout.delivery.address;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DeliveryAddressInjector {
  void injectFragment(DeliveryAddressFragment fragment);
}
