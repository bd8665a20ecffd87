package ua.com.eldera.shop.ui.information.shops;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injects the members of a {@link ShopsFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ShopsFragmentInjector {
  /**
   * The Hilt base class calls this once, guarded by its injected flag.
   */
  void injectShopsFragment(ShopsFragment fragment);
}
