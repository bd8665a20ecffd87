package ua.com.eldera.shop.ui.bonus.history;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * BonusHistoryBaseActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface BonusHistoryActivityInjector {
    void injectBonusHistoryActivity(BonusHistoryActivity activity);
}
