/*
 * Hilt entry point in FragmentComponent; UserPromotionsFragmentBase.inject casts the generated
 * component to it and calls injectUserPromotions once.
 */
package ua.com.eldera.shop.ui.profile.promotions;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface UserPromotionsInjector {
    void injectUserPromotions(UserPromotionsFragment userPromotionsFragment);
}
