/*
 * Hilt entry point in the fragment component used by DeeplinksFragmentBase.inject.
 */
package ua.com.eldera.shop.ui.developer;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DeeplinksInjector {
  void inject(DeeplinksFragment fragment);
}
