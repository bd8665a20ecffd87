/*
 * Hilt entry point installed in the fragment component, whose one method fills the suited fit-size
 * fragment's injected members.
 */
package ua.com.eldera.shop.ui.offer.fit_size.suited;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OfferFitSizeSuitedFragmentInjector {
  /** Injects dependencies into the given injectee. */
  void injectOfferFitSizeSuitedFragment(OfferFitSizeSuitedFragment injectee);
}
