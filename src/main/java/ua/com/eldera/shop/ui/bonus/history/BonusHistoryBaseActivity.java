package ua.com.eldera.shop.ui.bonus.history;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.base.BaseActivity;

/**
 * Base of {@link BonusHistoryActivity}, as Hilt would write it: injects the screen (BaseActivity's managers) as soon
 * as it has a context. It also holds the bar's buttons that the screen hides and the shop's error words and the
 * closing that BonusHistoryPresenter hands on.
 */
public abstract class BonusHistoryBaseActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /** Whether the menu offers the way to the user's account (the More section, with the profile and the sign-in). */
    private boolean accountVisible = true;

    BonusHistoryBaseActivity() {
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
            ((BonusHistoryActivityInjector) generatedComponent()).injectBonusHistoryActivity(UnsafeCasts.<BonusHistoryActivity>unsafeCast(this));
        }
    }

    /** Shows or hides the bar's back arrow (BaseActivity shows it). */
    public void showBackButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(show);
    }

    /** Shows or hides the menu's way to the user's account: the More section, where the profile and the sign-in are. */
    public void showAccountButton(boolean show) {
        accountVisible = show;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        MenuItem account = menu.findItem(R.id.action_more_more);
        if (account != null) account.setVisible(accountVisible);
        return shown;
    }

    /** The shop's own words on why the request failed. */
    public void showErrorMessage(String message) {
        showMessage(message);
    }

    /** There is no loyalty program to show: the screen closes. */
    public void close() {
        closeScreen();
    }
}
