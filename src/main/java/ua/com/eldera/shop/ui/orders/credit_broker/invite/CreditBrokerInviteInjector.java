package ua.com.eldera.shop.ui.orders.credit_broker.invite;

/**
 * Called by the base class's injectOnce, at most once per fragment instance.
 */
public interface CreditBrokerInviteInjector {
  void injectCreditBrokerInviteFragment(CreditBrokerInviteFragment creditBrokerInviteFragment);
}
