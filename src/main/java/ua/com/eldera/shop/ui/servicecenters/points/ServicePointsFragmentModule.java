/*
 * Fixed switch: isEnabled always returns true, nothing else.
 */
package ua.com.eldera.shop.ui.servicecenters.points;

public abstract class ServicePointsFragmentModule {
  public static boolean isEnabled() {
    return true;
  }
}
