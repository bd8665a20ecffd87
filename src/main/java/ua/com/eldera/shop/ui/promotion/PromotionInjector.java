/*
 * Hilt entry point in FragmentComponent; PromotionFragmentBase.inject reaches it through the
 * generated component and calls injectPromotion once.
 */
package ua.com.eldera.shop.ui.promotion;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PromotionInjector {
    void injectPromotion(PromotionFragment promotionFragment);
}
