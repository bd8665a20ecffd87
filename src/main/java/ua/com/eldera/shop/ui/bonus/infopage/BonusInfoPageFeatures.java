/*
 * Holds a single static check, isEnabled, which returns true on every call.
 */
package ua.com.eldera.shop.ui.bonus.infopage;

public abstract class BonusInfoPageFeatures {

  public static boolean isEnabled() {
    return true;
  }
}
