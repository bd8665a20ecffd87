/*
 * Fixed switch: isEnabled always returns true, nothing else.
 */
package ua.com.eldera.shop.ui.searchresults;

public abstract class SearchResultsFragmentModule {
  public static boolean isEnabled() {
    return true;
  }
}
