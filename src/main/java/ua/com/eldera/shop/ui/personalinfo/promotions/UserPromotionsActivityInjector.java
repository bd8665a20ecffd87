package ua.com.eldera.shop.ui.personalinfo.promotions;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * PersonalInfoBaseActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface UserPromotionsActivityInjector {
    void injectUserPromotionsActivity(UserPromotionsActivity activity);
}
