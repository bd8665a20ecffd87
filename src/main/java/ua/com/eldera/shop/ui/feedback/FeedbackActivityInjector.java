package ua.com.eldera.shop.ui.feedback;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * FeedbackBaseActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface FeedbackActivityInjector {
    void injectFeedbackActivity(FeedbackActivity activity);
}
