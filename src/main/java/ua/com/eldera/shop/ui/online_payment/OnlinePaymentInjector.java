/*
 * Hilt entry point, installed in the fragment component, used to inject an OnlinePaymentFragment.
 */
package ua.com.eldera.shop.ui.online_payment;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OnlinePaymentInjector {
  void injectOnlinePaymentFragment(OnlinePaymentFragment onlinePaymentFragment);
}
