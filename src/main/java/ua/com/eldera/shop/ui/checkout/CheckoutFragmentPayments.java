/*
 * A static setter that assigns the given PaymentsHelper to the fragment's paymentsHelper field,
 * replacing any earlier value.
 */
package ua.com.eldera.shop.ui.checkout;

import ua.com.eldera.shop.ui.util.helper.PaymentsHelper;

public abstract class CheckoutFragmentPayments {

  public static void injectPaymentsHelper(CheckoutFragment fragment, PaymentsHelper helper) {
    fragment.paymentsHelper = helper;
  }
}
