/*
 * Holds one static check, isEnabled, which always returns true.
 */
package ua.com.eldera.shop.ui.checkout.checkout_profile_web;

public abstract class CheckoutProfileRidWebHelper {
  public static boolean isEnabled() {
    return true;
  }
}
