package ua.com.eldera.shop.ui.bonus.infopage;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * BonusInfoPageBaseActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface BonusInfoPageActivityInjector {
    void injectBonusInfoPageActivity(BonusInfoPageActivity activity);
}
