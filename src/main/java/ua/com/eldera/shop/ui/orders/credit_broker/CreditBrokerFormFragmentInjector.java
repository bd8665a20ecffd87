package ua.com.eldera.shop.ui.orders.credit_broker;

/**
 * Called by the base class's injectOnce, at most once per fragment instance.
 */
public interface CreditBrokerFormFragmentInjector {
  void injectCreditBrokerFormFragment(CreditBrokerFormFragment creditBrokerFormFragment);
}
