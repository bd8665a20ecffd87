package ua.com.eldera.shop.ui.offer.services;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The object from generatedComponent() must implement this, or the cast in inject fails.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ServicesFragmentInjector {
  void injectServices(ServicesFragment fragment);
}
