/*
 * Reports this feature as on, since isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.orders;

public abstract class OrdersFeature  {

  public static boolean isEnabled() {
    return true;
  }
}
