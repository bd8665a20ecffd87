/*
 * Offers a static isEnabled check that returns true on every call.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses;

public abstract class DeliveryAddressesModule {
  public static boolean isEnabled() {
    return true;
  }
}
