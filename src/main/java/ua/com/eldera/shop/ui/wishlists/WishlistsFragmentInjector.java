package ua.com.eldera.shop.ui.wishlists;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface WishlistsFragmentInjector {
  /**
   * Called at most once per fragment, from inject in Hilt_WishlistsFragment.
   */
  void inject(WishlistsFragment fragment);
}
