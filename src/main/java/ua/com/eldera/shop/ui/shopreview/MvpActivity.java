package ua.com.eldera.shop.ui.shopreview;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.ui.base.BaseActivity;

/**
 * Base of {@link ShopReviewActivity}, as Hilt would write it: injects the screen (BaseActivity's
 * managers and its own) as soon as it has a context. It hides the bar's buttons that the screen
 * turns off, shows the error states of a failed load, and a retry loads the reviews again.
 */
public abstract class MvpActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    MvpActivity() {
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
            ((ShopReviewActivityInjector) generatedComponent()).injectShopReviewActivity(UnsafeCasts.<ShopReviewActivity>unsafeCast(this));
        }
    }

    /** Shows or hides the bar's search button; read when the menu is built. */
    public void setShowSearch(boolean show) {
        setSearchVisible(show);
        invalidateOptionsMenu();
    }

    /** Shows or hides the bar's cart button; read when the menu is built. */
    public void setShowCart(boolean show) {
        setCartVisible(show);
        invalidateOptionsMenu();
    }

    /** Shows or hides the bar's menu of the app's sections; read when the menu is built. */
    public void setShowMenu(boolean show) {
        setMoreVisible(show);
        invalidateOptionsMenu();
    }

    /**
     * Where the screen was opened from, as the analytics report it: the UTM tags that the opening intent carries (empty
     * when it carries none).
     */
    public String getScreenReferrer() {
        return getUtmParams();
    }

    /** Loads the reviews again: the screen's own load. */
    public abstract void loadReviews();

    /** A retry after a failed load, or the connection coming back, loads the reviews again. */
    @Override
    public void reloadScreen() {
        loadReviews();
    }

    /** The shop did not answer the request: the screen offers to try again. */
    public void showError() {
        showBadRequest();
    }

    /** The request did not reach the shop: the screen offers to try again once connected. */
    public void showNoInternet() {
        showBadConnection();
    }
}
