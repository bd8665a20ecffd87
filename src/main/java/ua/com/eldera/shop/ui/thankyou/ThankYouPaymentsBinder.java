/*
 * Writes a payments helper directly into the thank-you fragment's paymentsHelper field, replacing
 * any earlier value.
 */
package ua.com.eldera.shop.ui.thankyou;

import ua.com.eldera.shop.ui.util.helper.PaymentsHelper;

public abstract class ThankYouPaymentsBinder {
    public static void setPaymentsHelper(ThankYouFragment fragment, PaymentsHelper helper) {
        fragment.paymentsHelper = helper;
    }
}
