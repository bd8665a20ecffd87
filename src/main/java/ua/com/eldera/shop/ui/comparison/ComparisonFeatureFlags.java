/*
 * Reports the comparison feature as on: isEnabled returns true unconditionally.
 */
package ua.com.eldera.shop.ui.comparison;

public abstract class ComparisonFeatureFlags {
  public static boolean isEnabled() {
    return true;
  }
}
