/*
 * Marks the support feature as on: isEnabled returns true unconditionally.
 */
package ua.com.eldera.shop.ui.support;

public abstract class SupportFlags {
  public static boolean isEnabled() { return true; }
}
