package ua.com.eldera.shop.ui.search;

/**
 * The component implements this, and SearchFragmentBase.inject() calls it once.
 */
public interface SearchFragmentInjector {
  void inject(SearchFragment fragment);
}
