/*
 * Constant feature check: isEnabled always returns true and reads no state.
 */
package ua.com.eldera.shop.ui.offer.services;

public abstract class ServicesSupport {
  public static boolean isEnabled() {
    return true;
  }
}
