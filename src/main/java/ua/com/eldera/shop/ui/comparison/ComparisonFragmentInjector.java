/*
 * Hilt entry point in the fragment component that ComparisonFragmentBase.inject casts to.
 */
package ua.com.eldera.shop.ui.comparison;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ComparisonFragmentInjector {
  void inject(ComparisonFragment fragment);
}
