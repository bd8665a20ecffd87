/*
 * Immutable checkout payment option with its key and selection state; subItems nests child
 * options, and card is optional.
 */
package ua.com.eldera.shop.model

import java.util.ArrayList

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.EvoCard

data class PaymentItem(
        val key: String,
        val payment: CheckoutCalculateResult.Order.Payment,
        val isChecked: Boolean,
        val subItems: ArrayList<PaymentItem> = ArrayList(),
        val card: EvoCard? = null)
