/*
 * Holds one payment option: its key, checked state, nested sub-options, an optional card and a
 * down payment that defaults to 0.0.
 */
package ua.com.eldera.shop.ui.checkout.payment

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.EvoCard

data class PaymentItem(
    val key:String,
    val payment: CheckoutCalculateResult.Order.Payment,
    val isChecked: Boolean,
    val subItems: ArrayList<PaymentItem> = arrayListOf(),
    val card: EvoCard? = null,
    val downPayment: Double = 0.0,
)
