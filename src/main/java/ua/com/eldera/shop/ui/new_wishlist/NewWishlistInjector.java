/*
 * Entry point in the fragment component that injects a NewWishlistFragment's members.
 */
package ua.com.eldera.shop.ui.new_wishlist;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface NewWishlistInjector {
  void injectNewWishlist(NewWishlistFragment newWishlistFragment);
}
