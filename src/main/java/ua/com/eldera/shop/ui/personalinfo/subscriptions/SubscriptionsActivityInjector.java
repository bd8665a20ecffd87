package ua.com.eldera.shop.ui.personalinfo.subscriptions;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * SubscriptionsBaseActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface SubscriptionsActivityInjector {
    void injectSubscriptionsActivity(SubscriptionsActivity activity);
}
