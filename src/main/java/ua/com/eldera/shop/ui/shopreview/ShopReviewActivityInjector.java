package ua.com.eldera.shop.ui.shopreview;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * MvpActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ShopReviewActivityInjector {
    void injectShopReviewActivity(ShopReviewActivity activity);
}
