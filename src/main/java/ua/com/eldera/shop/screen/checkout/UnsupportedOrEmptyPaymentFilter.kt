/*
 * A predicate that flags payments to drop: those whose type is unsupported for the model's payment
 * type, or whose children list exists but is empty.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult

class UnsupportedOrEmptyPaymentFilter(private val model: CheckoutViewModel) : (CheckoutCalculateResult.Order.Payment) -> Boolean {
	override fun invoke(payment: CheckoutCalculateResult.Order.Payment): Boolean =
		!payment.isSupportedType(model.readPaymentType()) || (payment.children?.isEmpty() == true)
}
