package ua.com.eldera.shop.ui.offer.taball;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The value from generatedComponent() is cast to this, so it must implement injectTabAll.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TabAllFragmentInjector {
  void injectTabAll(TabAllFragment fragment);
}
