/*
 * Sets up Hilt injection for FeedbackActivity. It lazily builds one ActivityComponentManager, and
 * when the activity gets a context it casts the generated component to FeedbackActivityInjector to
 * inject it. The same class answers FeedbackView's calls by dialing a number, opening a link
 * through ActivityUrlHandler, or reloading the contacts on retry.
 */
package ua.com.eldera.shop.ui.feedback;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.ui.base.ActivityUrlHandler;
import ua.com.eldera.shop.ui.base.BaseActivity;
import ua.com.eldera.shop.utils.exts.IntentExtKt;

/**
 * Base of {@link FeedbackActivity}, as Hilt would write it: injects the screen (BaseActivity's
 * managers) as soon as it has a context. It also dials and opens the channels that the screen's
 * presenter hands on, and a retry after a failed load reloads the contacts.
 */
public abstract class FeedbackBaseActivity extends BaseActivity implements GeneratedComponentManagerHolder, FeedbackView {

    /**
     * The field is volatile so the double-checked lazy setup in componentManager() sees a fully
     * built manager from any thread.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    FeedbackBaseActivity() {
        // Injection waits for the context-available callback, because the component can only be
        // built once the activity has a context.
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
        // Hilt's activity factory wraps the default one, so Hilt view models can be created for
        // this activity.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking: the lock is taken only while no manager exists, so at most one
     * manager is built.
     */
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
        // The flag makes injection run once, even if the context callback fires again.
        if (!injected) {
            injected = true;
            ((FeedbackActivityInjector) generatedComponent()).injectFeedbackActivity(UnsafeCasts.<FeedbackActivity>unsafeCast(this));
        }
    }

    @Override
    public void callPhone(String phone) {
        // Dials the number with the dialNumber extension.
        IntentExtKt.dialNumber(this, phone);
    }

    @Override
    public void openLink(String url) {
        // Opens the link through an ActivityUrlHandler bound to this activity.
        openLink(url, new ActivityUrlHandler(this));
    }

    @Override
    public void reloadScreen() {
        // A retry after a failed load reloads the contacts.
        reloadContacts();
    }
}
