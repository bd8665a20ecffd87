package ua.com.eldera.shop.ui.offer.taball;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * generatedComponent() must return an implementation of this for injectOnce to succeed.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface AdditionalPriceFragmentInjector {
  void injectAdditionalPrice(AdditionalPriceFragment fragment);
}
