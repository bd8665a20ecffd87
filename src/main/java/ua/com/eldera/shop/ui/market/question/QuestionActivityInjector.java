package ua.com.eldera.shop.ui.market.question;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * BaseQuestionActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface QuestionActivityInjector {
    void injectQuestionActivity(QuestionActivity activity);
}
