/*
 * Hilt entry point installed in the fragment component, whose single method fills the producer
 * offers fragment's injected members.
 */
package ua.com.eldera.shop.ui.offer.producer;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProducerOffersFragmentInjector {
  /** Injects dependencies into the given injectee. */
  void injectProducerOffersFragment(ProducerOffersFragment injectee);
}
