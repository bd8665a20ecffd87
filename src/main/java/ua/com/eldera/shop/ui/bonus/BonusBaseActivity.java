package ua.com.eldera.shop.ui.bonus;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.ui.base.BaseActivity;

/**
 * Base of {@link BonusActivity}, as Hilt would write it: injects the screen (BaseActivity's managers) as soon as it
 * has a context. It shows the progress of the requests and the shop's error words that BonusPresenter hands on.
 */
public abstract class BonusBaseActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    BonusBaseActivity() {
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
            ((BonusActivityInjector) generatedComponent()).injectBonusActivity(UnsafeCasts.<BonusActivity>unsafeCast(this));
        }
    }

    /** A request is under way (true) or over (false): the screen's loader shows while it runs. */
    public void setProgressVisible(boolean visible) {
        setLoaderVisible(visible);
    }

    /** The shop's own words on why the request failed. */
    public void showErrorMessage(String message) {
        showMessage(message);
    }
}
