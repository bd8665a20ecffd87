package ua.com.eldera.shop.ui.market.chats;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.managers.AnalyticsManager;
import ua.com.eldera.shop.ui.base.menu.MenuActivity;

/**
 * Base of {@link MarketChatsActivity}, as Hilt would write it: injects the screen (BaseActivity's managers) as soon
 * as it has a context. It tells whether the bar shows its back arrow, and hands the screen the analytics it reports
 * its views to.
 */
public abstract class BaseChatsActivity extends MenuActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    BaseChatsActivity() {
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
            ((MarketChatsActivityInjector) generatedComponent()).injectMarketChatsActivity(UnsafeCasts.<MarketChatsActivity>unsafeCast(this));
        }
    }

    /** Whether the bar shows the up arrow (BaseActivity's isBackEnabled). */
    public boolean getBackButtonVisible() {
        return isBackEnabled();
    }

    public void setBackButtonVisible(boolean visible) {
        setBackEnabled(visible);
    }

    /** The analytics that the screen reports its views to. */
    public AnalyticsManager getAnalytics() {
        return getAnalyticsManager();
    }
}
