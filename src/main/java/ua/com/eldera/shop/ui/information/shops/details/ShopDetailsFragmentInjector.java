/*
 * Declares a FragmentComponent entry point whose sole method performs member injection on a
 * ShopDetailsFragment.
 */
package ua.com.eldera.shop.ui.information.shops.details;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the members of a {@link ShopDetailsFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ShopDetailsFragmentInjector {
  void injectShopDetailsFragment(ShopDetailsFragment fragment);
}
