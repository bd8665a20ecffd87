/*
 * Reports this feature as on, since isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.agreement;

public abstract class CreditBrokerAgreementFeature  {

  public static boolean isEnabled() {
    return true;
  }
}
