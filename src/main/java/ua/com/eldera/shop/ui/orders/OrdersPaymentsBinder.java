/*
 * Sets the PaymentsHelper field on an OrdersFragment directly, replacing any earlier value.
 */
package ua.com.eldera.shop.ui.orders;

import ua.com.eldera.shop.ui.util.helper.PaymentsHelper;

public abstract class OrdersPaymentsBinder  {

  public static void setPaymentsHelper(OrdersFragment instance, PaymentsHelper paymentsHelper) {
    instance.paymentsHelper = paymentsHelper;
  }
}
