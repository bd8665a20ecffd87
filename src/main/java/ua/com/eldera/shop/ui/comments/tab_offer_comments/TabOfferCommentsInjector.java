/*
 * Hilt entry point in the fragment component; TabOfferCommentsFragmentBase.inject casts the
 * component to it.
 */
package ua.com.eldera.shop.ui.comments.tab_offer_comments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TabOfferCommentsInjector {
  void inject(TabOfferCommentsFragment fragment);
}
