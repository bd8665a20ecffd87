package ua.com.eldera.shop.ui.comparisons;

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
 * Base of {@link ComparisonsActivity}, as Hilt would write it: injects the screen (BaseActivity's
 * managers) as soon as it has a context. The screen reports what the user does with its lists
 * through dataStore, and takes its empty state off with popFragment.
 */
public abstract class BaseComparisonsActivity extends MenuActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    BaseComparisonsActivity() {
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
            ((ComparisonsActivityInjector) generatedComponent()).injectComparisonsActivity(UnsafeCasts.<ComparisonsActivity>unsafeCast(this));
        }
    }

    /** Where the screen's views and actions are reported: the app's analytics. */
    public AnalyticsManager getDataStore() {
        return getAnalyticsManager();
    }

    /** Takes the fragment of this tag (the empty state) off the screen. */
    public void popFragment(String tag) {
        removeFragment(tag);
    }
}
