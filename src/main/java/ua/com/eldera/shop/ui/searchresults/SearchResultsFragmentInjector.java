/*
 * Entry point on the fragment component that field-injects a SearchResultsFragment instance.
 */
package ua.com.eldera.shop.ui.searchresults;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SearchResultsFragmentInjector {
  void inject(SearchResultsFragment fragment);
}
