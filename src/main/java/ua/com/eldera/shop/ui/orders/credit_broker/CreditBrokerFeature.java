/*
 * Reports this feature as on, since isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.orders.credit_broker;

public abstract class CreditBrokerFeature  {

  public static boolean isEnabled() {
    return true;
  }
}
