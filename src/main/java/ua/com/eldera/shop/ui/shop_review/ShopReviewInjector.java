/*
 * Hilt entry point on the fragment component; its inject method fills the shop review fragment's
 * dependencies.
 */
package ua.com.eldera.shop.ui.shop_review;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ShopReviewInjector {
  void inject(ShopReviewFragment fragment);
}
