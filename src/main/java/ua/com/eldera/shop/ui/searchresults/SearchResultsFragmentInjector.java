package ua.com.eldera.shop.ui.searchresults;

/**
 * The component implements this, and SearchResultsFragmentBase.inject() calls it once.
 */
public interface SearchResultsFragmentInjector {
  void inject(SearchResultsFragment fragment);
}
