/*
 * Entry point on the fragment component that field-injects a SearchFragment.
 */
package ua.com.eldera.shop.ui.search;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SearchFragmentInjector {
  void inject(SearchFragment fragment);
}
