/*
 * Holds a single static check, isEnabled, which returns true on every call.
 */
package ua.com.eldera.shop.ui.cart;

public abstract class CartFeatures {

  public static boolean isEnabled() {
    return true;
  }
}
