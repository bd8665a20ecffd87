package ua.com.eldera.shop.ui.personalinfo.promotions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.ui.base.BaseActivity;

/**
 * Base of {@link UserPromotionsActivity}, as Hilt would write it: injects the screen (BaseActivity's managers) as soon
 * as it has a context, and takes a fragment that it shows (the empty state) away by its tag.
 */
public abstract class PersonalInfoBaseActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    PersonalInfoBaseActivity() {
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
            ((UserPromotionsActivityInjector) generatedComponent()).injectUserPromotionsActivity(UnsafeCasts.<UserPromotionsActivity>unsafeCast(this));
        }
    }

    /** Takes away the fragment shown under the tag; nothing happens when none is. */
    public void removeFragment(String tag) {
        removeFragments(tag);
    }
}
