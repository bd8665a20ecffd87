/*
 * A predicate that returns true for payments whose type is not supported for the model's current
 * payment type; children are not checked.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult

class UnsupportedPaymentFilter(private val model: CheckoutViewModel) : (CheckoutCalculateResult.Order.Payment) -> Boolean {
	override fun invoke(payment: CheckoutCalculateResult.Order.Payment): Boolean = !payment.isSupportedType(model.readPaymentType())
}
