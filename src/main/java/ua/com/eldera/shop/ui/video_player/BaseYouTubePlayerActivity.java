package ua.com.eldera.shop.ui.video_player;

import N5.h_2;

import P5.c_2;
import P5.e_2;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import di.YouTubePlayerActivityInjector;

/**
 * Activity base that injects YouTubePlayerActivity through the object returned by c().
 */
public abstract class BaseYouTubePlayerActivity extends AppCompatActivity implements c_2 {
    BaseYouTubePlayerActivity(int contentLayoutId) {
        super(contentLayoutId);
        // Registered in the constructor so inject() runs when the context becomes available.
        // ComponentActivity signals that inside onCreate, before its super call returns.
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
        // Outside a P5.b_2 application, retainedComponentManager stays null and onDestroy skips
        // it.
        if (getApplication() instanceof P5.b_2) {
            h_2 handle = componentManager().b();
            retainedComponentManager = handle;
            if (handle.b()) {
                retainedComponentManager.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Volatile is required for the double-checked locking in componentManager(), so
     * createComponentManager runs at most once per instance.
     */
    private volatile N5.a_2 componentManager;

    private final Object componentManagerLock = new Object();

    @Override
    public final Object c() {
        return componentManager().c();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return M5.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final N5.a_2 componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected N5.a_2 createComponentManager() {
        return new N5.a_2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (retainedComponentManager != null) {
            retainedComponentManager.a();
        }
    }

    private h_2 retainedComponentManager;

    private boolean injected;

    protected void inject() {
        // The flag stops a repeated context-available callback from injecting a second time.
        if (!injected) {
            injected = true;
            ((YouTubePlayerActivityInjector) c()).injectYouTubePlayerActivity((YouTubePlayerActivity) e_2.a(this));
        }
    }
}
