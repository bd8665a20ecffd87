package ua.com.eldera.shop.ui.bonus.infopage;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.ui.base.BaseActivity;

/**
 * Base of {@link BonusInfoPageActivity}, as Hilt would write it: injects the screen (BaseActivity's managers) as soon
 * as it has a context. It shows the page's loading and the errors that the screen's presenter hands on.
 */
public abstract class BonusInfoPageBaseActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    BonusInfoPageBaseActivity() {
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
            ((BonusInfoPageActivityInjector) generatedComponent()).injectBonusInfoPageActivity(UnsafeCasts.<BonusInfoPageActivity>unsafeCast(this));
        }
    }

    /** The page is loading (true) or has loaded (false): the screen's loader shows while it loads. */
    public void showLoading(boolean show) {
        setLoading(show);
    }

    /** The shop's own words on why the request failed. */
    public void showErrorMessage(String message) {
        showMessage(message);
    }
}
