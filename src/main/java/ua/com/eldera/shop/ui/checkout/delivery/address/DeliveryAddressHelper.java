/*
 * Holds one static check, isEnabled, which always returns true.
 */
package ua.com.eldera.shop.ui.checkout.delivery.address;

public abstract class DeliveryAddressHelper {
  public static boolean isEnabled() {
    return true;
  }
}
