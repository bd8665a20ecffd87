package ua.com.eldera.shop.ui.orders.credit_broker.success;

/**
 * Called at most once per fragment instance, from injectIfNecessary in the base class.
 */
public interface CreditBrokerSuccessFragmentInjector {
    void inject(CreditBrokerSuccessFragment fragment);
}
