/*
 * Hilt entry point on the fragment component; its inject method fills a CartFragment.
 */
package ua.com.eldera.shop.ui.cart;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CartFragmentInjector {
  void inject(CartFragment fragment);
}
