/*
 * Hilt entry point in the fragment component, used by TabSellerReviewsFragmentBase.inject.
 */
package ua.com.eldera.shop.ui.comments.tab_seller_reviews;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TabSellerReviewsInjector {
  void inject(TabSellerReviewsFragment fragment);
}
