/*
 * Assigns a PaymentsHelper straight into the paymentsHelper field of the OrderFragment it is
 * given, replacing any value already there.
 */
package ua.com.eldera.shop.ui.order;

import ua.com.eldera.shop.ui.util.helper.PaymentsHelper;

public abstract class OrderPaymentsBinder {
    public static void setPaymentsHelper(OrderFragment orderFragment, PaymentsHelper paymentsHelper) {
        orderFragment.paymentsHelper = paymentsHelper;
    }
}
