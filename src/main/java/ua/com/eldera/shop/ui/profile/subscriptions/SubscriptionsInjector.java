package ua.com.eldera.shop.ui.profile.subscriptions;

/**
 * Invoked at most once per fragment, from SubscriptionsFragmentBase.injectMembers.
 */
public interface SubscriptionsInjector {
    void injectSubscriptions(SubscriptionsFragment subscriptionsFragment);
}
