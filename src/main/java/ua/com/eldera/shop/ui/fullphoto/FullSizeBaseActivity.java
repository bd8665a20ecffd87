package ua.com.eldera.shop.ui.fullphoto;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.view.View;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.managers.AnalyticsManager;
import ua.com.eldera.shop.ui.base.BaseActivity;

/**
 * Base of {@link FullSizePhotosActivity}, as Hilt would write it: injects the screen (BaseActivity's managers) as soon
 * as it has a context. It hands the screen its analytics and the root of its content, which fades as a photo is pulled
 * away.
 */
public abstract class FullSizeBaseActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    FullSizeBaseActivity() {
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
            ((FullSizePhotosActivityInjector) generatedComponent()).injectFullSizePhotosActivity(UnsafeCasts.<FullSizePhotosActivity>unsafeCast(this));
        }
    }

    protected AnalyticsManager getAnalytics() {
        return getAnalyticsManager();
    }

    /** The root of the screen's content; null before the layout is set. */
    @Nullable
    protected View getRootView() {
        return findViewById(android.R.id.content);
    }
}
