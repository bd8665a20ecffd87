/*
 * Reports the More screen feature as enabled: isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.more;

public abstract class MoreFeature {

  public static boolean isEnabled() {
    return true;
  }
}
