package ua.com.eldera.shop.ui;

import N5.h_2;

import P5.b_2;
import P5.c_2;
import P5.e_2;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base activity that injects {@link MainActivity} as soon as a context is available.
 */
public abstract class InjectableActivity extends AppCompatActivity implements c_2 {

    private volatile N5.a_2 componentManager;

    private final Object componentManagerLock = new Object();

    private h_2 savedStateHolder;

    private boolean injected = false;

    /**
     * Registered in the constructor so that injection runs as soon as the activity first gets a
     * context.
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
        // Only applications of type b_2 get a holder. Otherwise savedStateHolder stays null.
        if (getApplication() instanceof b_2) {
            savedStateHolder = getComponentManager().b();
            if (savedStateHolder.b()) {
                savedStateHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object c() {
        return getComponentManager().c();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return M5.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Lazily creates the component manager, guarded by double-checked locking.
     */
    public final N5.a_2 getComponentManager() {
        // The inner check under the lock stops a second thread from replacing a manager that
        // another thread created in the meantime.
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
     * Subclasses may override this. It is called at most once per activity.
     */
    protected N5.a_2 createComponentManager() {
        return new N5.a_2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a b_2.
        if (savedStateHolder != null) {
            savedStateHolder.a();
        }
    }

    protected void injectActivity() {
        // The flag is set before injecting, so repeated context callbacks inject only once, and a
        // failed injection is never retried.
        if (!injected) {
            injected = true;
            // c() must return an object that implements MainActivityInjector, or this cast throws
            // ClassCastException.
            MainActivityInjector injector = ((MainActivityInjector) c());
            injector.injectMainActivity((MainActivity) e_2.a(this));
        }
    }

}
