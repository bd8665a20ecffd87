package ua.com.eldera.shop.ui.offer.tab_set;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The value from generatedComponent() is cast to this interface before injectTabSet is called.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TabSetFragmentInjector {
  void injectTabSet(TabSetFragment fragment);
}
