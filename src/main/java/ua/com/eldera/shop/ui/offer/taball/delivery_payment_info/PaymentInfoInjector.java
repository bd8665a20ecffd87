/*
 * Declares the Hilt entry point, installed in the fragment component, that performs member
 * injection for this fragment.
 */
package ua.com.eldera.shop.ui.offer.taball.delivery_payment_info;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PaymentInfoInjector {
  void injectPaymentInfoFragment(PaymentInfoFragment fragment);
}
