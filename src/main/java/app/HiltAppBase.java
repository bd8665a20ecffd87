package app;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.App_GeneratedInjector;
import ua.com.eldera.shop.DaggerApp_HiltComponents_SingletonC;
import ua.com.eldera.shop.data.DBHelper;
import ua.com.eldera.shop.database.Database;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.managers.RozetkaTagManager;
import ua.com.eldera.shop.managers.SearchManager;
import ua.com.eldera.shop.managers.PreferenceManager;
import ua.com.eldera.shop.ui.factory.RozetkaMenuFactory;

/**
 * Base application that builds the singleton component and injects {@link App} before its
 * onCreate body runs.
 */
public abstract class HiltAppBase extends Application implements GeneratedComponentManagerHolder {

    private boolean injected = false;

    private DBHelper dbHelper;

    private PreferenceManager preferenceManager;

    private GoodsManager goodsManager;

    private RozetkaTagManager tagManager;

    /**
     * The component is built lazily, on the first call to generatedComponent().
     */
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    return DaggerApp_HiltComponents_SingletonC.builder()
                            .applicationContextModule(new ApplicationContextModule(HiltAppBase.this))
                            .build();
                }
            });

    /** The running application, as the first app's classes ask App for it. */
    public static App getInstance() {
        return App.Companion.getInstance();
    }

    /** The local SQLite file of the first app's DAOs (ua.com.eldera.shop.data), opened on first use. */
    public synchronized DBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(this);
        }
        return dbHelper;
    }

    /** The first app's stored settings and session (managers.PreferenceManager), made on first use. */
    public synchronized PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(this);
        }
        return preferenceManager;
    }

    /** The first app's cart, wish lists, viewed goods and comparison (managers.GoodsManager), made on first use. */
    public synchronized GoodsManager getGoodsManager() {
        if (goodsManager == null) {
            Database.openFirstAppDaos(this);
            goodsManager = new GoodsManager(getInstance());
        }
        return goodsManager;
    }

    /** The first app's navigation drawer items (ui.factory.RozetkaMenuFactory). */
    public RozetkaMenuFactory getMenuFactory() {
        return new RozetkaMenuFactory();
    }

    /** The first app's search (managers.SearchManager). */
    public SearchManager getSearchManager() {
        return SearchManager.getInstance();
    }

    /** The first app's tag manager events (managers.RozetkaTagManager), made on first use. */
    public synchronized RozetkaTagManager getTagManager() {
        if (tagManager == null) {
            tagManager = new RozetkaTagManager();
        }
        return tagManager;
    }

    @Override
    public ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        // The flag is set before injecting, so a second call does not inject again.
        if (!injected) {
            injected = true;
            // generatedComponent() must implement App_GeneratedInjector, or this cast throws
            // ClassCastException.
            ((App_GeneratedInjector) generatedComponent()).injectApp(UnsafeCasts.<App>unsafeCast(this));
        }
    }
}
