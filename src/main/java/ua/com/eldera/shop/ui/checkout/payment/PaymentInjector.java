/*
 * Hilt fragment-component entry point; PaymentFragmentBase casts its generated component to this
 * and calls injectFragment once on attach.
 */
package ua.com.eldera.shop.ui.checkout.payment;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PaymentInjector {
  void injectFragment(PaymentFragment fragment);
}
