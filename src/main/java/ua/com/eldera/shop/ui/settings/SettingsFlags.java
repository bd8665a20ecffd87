/*
 * Marks the settings feature as on: isEnabled returns true unconditionally.
 */
package ua.com.eldera.shop.ui.settings;

public abstract class SettingsFlags {
  public static boolean isEnabled() { return true; }
}
