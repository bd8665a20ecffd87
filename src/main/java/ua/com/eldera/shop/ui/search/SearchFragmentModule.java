/*
 * Fixed switch: isEnabled returns true and nothing else.
 */
package ua.com.eldera.shop.ui.search;

public abstract class SearchFragmentModule {
  public static boolean isEnabled() {
    return true;
  }
}
