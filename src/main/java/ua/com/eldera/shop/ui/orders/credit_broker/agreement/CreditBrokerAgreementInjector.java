/*
 * Hilt entry point in the fragment component. The agreement fragment base calls it once, passing
 * itself as the info-page fragment.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.agreement;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CreditBrokerAgreementInjector {
  void injectCreditBrokerAgreementInfoPageFragment(
      CreditBrokerAgreementInfoPageFragment creditBrokerAgreementInfoPageFragment);
}
