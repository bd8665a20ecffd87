/*
 * Hilt entry point on the fragment component; inject supplies the dependencies of a
 * CheckoutFragment.
 */
package ua.com.eldera.shop.ui.checkout;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CheckoutFragmentInjector {
  void inject(CheckoutFragment fragment);
}
