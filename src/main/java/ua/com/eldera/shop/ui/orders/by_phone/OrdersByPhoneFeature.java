/*
 * Reports this feature as on, since isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.orders.by_phone;

public abstract class OrdersByPhoneFeature  {

  public static boolean isEnabled() {
    return true;
  }
}
