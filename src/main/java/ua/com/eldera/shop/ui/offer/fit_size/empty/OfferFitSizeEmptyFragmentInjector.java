/*
 * Hilt entry point installed in the fragment component, whose single method fills the empty
 * fit-size fragment's injected members.
 */
package ua.com.eldera.shop.ui.offer.fit_size.empty;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OfferFitSizeEmptyFragmentInjector {
  /** Injects dependencies into the given injectee. */
  void injectOfferFitSizeEmptyFragment(OfferFitSizeEmptyFragment injectee);
}
