/*
 * Holds a single static check, isEnabled, which returns true on every call.
 */
package ua.com.eldera.shop.ui.checkout;

public abstract class CheckoutFeatures {

  public static boolean isEnabled() {
    return true;
  }
}
