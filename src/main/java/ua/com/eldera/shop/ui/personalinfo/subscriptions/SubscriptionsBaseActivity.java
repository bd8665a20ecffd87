package ua.com.eldera.shop.ui.personalinfo.subscriptions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.ui.base.BaseActivity;

/**
 * Base of {@link SubscriptionsActivity}, as Hilt would write it: injects the screen (BaseActivity's
 * managers) as soon as it has a context. A retry reloads the subscriptions, and it tells where the screen was
 * opened from.
 */
public abstract class SubscriptionsBaseActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    SubscriptionsBaseActivity() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((SubscriptionsActivityInjector) generatedComponent()).injectSubscriptionsActivity(UnsafeCasts.<SubscriptionsActivity>unsafeCast(this));
        }
    }

    /** Loads the subscriptions again: the screen's own load. */
    public abstract void loadSubscriptions();

    /** A retry after a failed load, or the connection coming back, loads the subscriptions again. */
    @Override
    public void reloadScreen() {
        loadSubscriptions();
    }

    /**
     * Where the screen was opened from, as the analytics report it: the UTM tags that the opening intent carries (empty
     * when it carries none).
     */
    public String getScreenFrom() {
        return getUtmParams();
    }
}
