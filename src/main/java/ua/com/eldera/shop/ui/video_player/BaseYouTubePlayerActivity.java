/*
 * Wires YouTubePlayerActivity into Hilt. The constructor registers a context-available listener
 * that calls inject(). onCreate then fetches a SavedStateHandleHolder from the lazily built
 * ActivityComponentManager and keeps it so onDestroy can clear it. generatedComponent() and
 * inject() both reach the component through componentManager(), and the default ViewModel factory
 * goes through DefaultViewModelFactories.
 */
package ua.com.eldera.shop.ui.video_player;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import di.YouTubePlayerActivityInjector;

/**
 * Activity base that injects YouTubePlayerActivity through the object returned by generatedComponent().
 */
public abstract class BaseYouTubePlayerActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    BaseYouTubePlayerActivity(int contentLayoutId) {
        super(contentLayoutId);
        // Registered in the constructor so the listener is in place before the activity first
        // reports a context.
        addContextListener();
    }

    private void addContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void injectActivity() {
        // Outside a GeneratedComponentManager application, retainedComponentManager stays null and onDestroy skips
        // it.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder handle = componentManager().getSavedStateHandleHolder();
            retainedComponentManager = handle;
            // setExtras runs only when the holder reports isInvalid(), passing this activity's
            // default ViewModel creation extras.
            if (handle.isInvalid()) {
                retainedComponentManager.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * volatile so that, once another thread has published the manager, the unlocked null test in
     * componentManager() sees a fully built one.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    @Override
    public Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands super's factory to DefaultViewModelFactories.getActivityFactory and returns that
        // result in its place.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // The second null test inside the lock stops two threads that both passed the
                // first test from each creating a manager, so createComponentManager() runs at
                // most once per instance.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory, called only from componentManager().
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager, because injectActivity()
        // then never assigns it.
        if (retainedComponentManager != null) {
            retainedComponentManager.clear();
        }
    }

    private SavedStateHandleHolder retainedComponentManager;

    private boolean injected;

    protected void inject() {
        // The flag turns repeat calls into no-ops; the cast throws ClassCastException unless
        // generatedComponent() returns a YouTubePlayerActivityInjector.
        if (!injected) {
            injected = true;
            ((YouTubePlayerActivityInjector) generatedComponent()).injectYouTubePlayerActivity((YouTubePlayerActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
