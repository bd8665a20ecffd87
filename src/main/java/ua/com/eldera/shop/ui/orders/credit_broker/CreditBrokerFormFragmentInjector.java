/*
 * Hilt entry point in the fragment component, called once by the form fragment base to inject the
 * form fragment.
 */
package ua.com.eldera.shop.ui.orders.credit_broker;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CreditBrokerFormFragmentInjector {
  void injectCreditBrokerFormFragment(CreditBrokerFormFragment creditBrokerFormFragment);
}
