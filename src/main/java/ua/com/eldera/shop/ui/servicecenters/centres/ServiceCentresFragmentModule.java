/*
 * Fixed switch: isEnabled returns true and nothing else.
 */
package ua.com.eldera.shop.ui.servicecenters.centres;

public abstract class ServiceCentresFragmentModule {
  public static boolean isEnabled() {
    return true;
  }
}
