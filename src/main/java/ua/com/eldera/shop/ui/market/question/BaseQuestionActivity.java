package ua.com.eldera.shop.ui.market.question;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.AnalyticsManager;
import ua.com.eldera.shop.ui.base.BaseActivity;

/**
 * Base of {@link QuestionActivity}, as Hilt would write it: injects the screen (BaseActivity's managers) as soon as it
 * has a context. It hands the screen its analytics and closes a form that was opened for neither a seller nor an offer.
 */
public abstract class BaseQuestionActivity extends BaseActivity implements GeneratedComponentManagerHolder, QuestionView {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

        BaseQuestionActivity() {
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
            ((QuestionActivityInjector) generatedComponent()).injectQuestionActivity(UnsafeCasts.<QuestionActivity>unsafeCast(this));
        }
    }

    protected AnalyticsManager getAnalytics() {
        return getAnalyticsManager();
    }

    /** The form has nowhere to send the question: it says so and closes. */
    @Override
    public void showNoRecipient() {
        showMessageRes(R.string.common_error);
        finish();
    }
}
