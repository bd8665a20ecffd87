/*
 * Fixed switch: isEnabled returns true and nothing else.
 */
package ua.com.eldera.shop.ui.section;

public abstract class SectionFragmentModule {
  public static boolean isEnabled() {
    return true;
  }
}
