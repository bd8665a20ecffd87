/*
 * Reports the comparisons feature as on: isEnabled returns true unconditionally.
 */
package ua.com.eldera.shop.ui.comparisons;

public abstract class ComparisonsFeatureFlags {
  public static boolean isEnabled() {
    return true;
  }
}
