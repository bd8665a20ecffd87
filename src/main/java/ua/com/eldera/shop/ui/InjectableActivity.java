/*
 * Base activity that connects MainActivity to Hilt. A context-available listener, registered in
 * the constructor, triggers a one-time field injection. That injection goes through the
 * MainActivityInjector entry point, taken from a lazily built ActivityComponentManager. The same
 * manager supplies the saved-state handle holder, which onCreate prepares and onDestroy clears.
 * The view model factory is routed through DefaultViewModelFactories. All access to the manager
 * goes through componentManager(), so the manager is created on first use by whichever of
 * injection, onCreate or generatedComponent() reaches it first.
 */
package ua.com.eldera.shop.ui;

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

/**
 * Base activity that injects {@link MainActivity} as soon as a context is available.
 */
public abstract class InjectableActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {

    /**
     * Volatile so that the unlocked first check in componentManager() sees a fully constructed
     * manager published by another thread, never a partly built one.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Private lock object used only for creating the manager, so no code outside this class can
     * hold its monitor.
     */
    private final Object componentManagerLock = new Object();

    private SavedStateHandleHolder savedStateHolder;

    /**
     * One-shot guard for injectActivity; a plain field, read and written without the lock.
     */
    private boolean injected = false;

    /**
     * Registering here puts the listener in place before the activity first receives a context, so
     * the injection callback cannot be missed.
     */
    InjectableActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    private void initSavedStateHolder() {
        // Only applications of type GeneratedComponentManager get a holder. Otherwise savedStateHolder stays null.
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHolder = componentManager().getSavedStateHandleHolder();
            // Creation extras are supplied only while the holder reports itself invalid; a valid
            // holder keeps the extras it already has.
            if (savedStateHolder.isInvalid()) {
                savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is handed to DefaultViewModelFactories.getActivityFactory, and
        // the factory returned from that call is used in its place.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Lazily creates the component manager, guarded by double-checked locking.
     */
    public ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Called only from componentManager() while holding the lock, so it runs at most once per
     * activity; subclasses may override it to build a different manager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager.
        if (savedStateHolder != null) {
            savedStateHolder.clear();
        }
    }

    protected void injectActivity() {
        // The flag is set before the injector is fetched, so the body runs at most once per
        // activity even if the listener fires again.
        if (!injected) {
            injected = true;
            // generatedComponent() must return an object that implements MainActivityInjector, or this cast throws
            // ClassCastException.
            MainActivityInjector injector = ((MainActivityInjector) generatedComponent());
            injector.injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
        }
    }

}
