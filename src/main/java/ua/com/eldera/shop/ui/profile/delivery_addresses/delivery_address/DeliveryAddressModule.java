/*
 * Offers a static isEnabled check that returns true on every call.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses.delivery_address;

public abstract class DeliveryAddressModule {
  public static boolean isEnabled() {
    return true;
  }
}
