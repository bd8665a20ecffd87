package ua.com.eldera.shop.ui.orders.credit_broker.agreement;

/**
 * Called once per instance by CreditBrokerAgreementFragmentBase's injectOnce.
 */
public interface CreditBrokerAgreementInjector {
  void injectCreditBrokerAgreementInfoPageFragment(
      CreditBrokerAgreementInfoPageFragment creditBrokerAgreementInfoPageFragment);
}
