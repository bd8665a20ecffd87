package ua.com.eldera.shop.ui.bonus;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * BonusBaseActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface BonusActivityInjector {
    void injectBonusActivity(BonusActivity activity);
}
