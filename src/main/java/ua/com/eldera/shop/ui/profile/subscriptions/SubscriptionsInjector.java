/*
 * Hilt entry point in FragmentComponent; SubscriptionsFragmentBase.inject obtains it from the
 * generated component and calls injectSubscriptions once.
 */
package ua.com.eldera.shop.ui.profile.subscriptions;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SubscriptionsInjector {
    void injectSubscriptions(SubscriptionsFragment subscriptionsFragment);
}
