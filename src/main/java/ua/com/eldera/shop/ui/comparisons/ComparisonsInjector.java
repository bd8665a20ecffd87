/*
 * Hilt entry point in the fragment component; ComparisonsFragmentBase.inject calls it.
 */
package ua.com.eldera.shop.ui.comparisons;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ComparisonsInjector {
  void inject(ComparisonsFragment fragment);
}
