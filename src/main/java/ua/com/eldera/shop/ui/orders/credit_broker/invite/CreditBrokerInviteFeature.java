/*
 * Reports this feature as on, since isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.invite;

public abstract class CreditBrokerInviteFeature  {

  public static boolean isEnabled() {
    return true;
  }
}
