package ua.com.eldera.shop.ui.wishlists;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ChooseWishlistDialogInjector {
  /**
   * Called at most once per dialog, from inject in Hilt_ChooseWishlistDialog.
   */
  void inject(ChooseWishlistDialog dialog);
}
