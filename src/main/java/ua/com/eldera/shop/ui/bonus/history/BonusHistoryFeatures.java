/*
 * Holds a single static check, isEnabled, which returns true on every call.
 */
package ua.com.eldera.shop.ui.bonus.history;

public abstract class BonusHistoryFeatures {

  public static boolean isEnabled() {
    return true;
  }
}
