/*
 * Hilt entry point installed in the fragment component, whose one method fills the seller
 * fragment's injected members.
 */
package ua.com.eldera.shop.ui.offer.seller;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SellerFragmentInjector {
  /** Injects dependencies into the given injectee. */
  void injectSellerFragment(SellerFragment injectee);
}
