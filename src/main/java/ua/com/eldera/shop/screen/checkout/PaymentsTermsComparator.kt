/*
 * Sorts payments in ascending order of the number of months in their payment terms, using
 * compareValues, which puts null terms or month counts first.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult

class PaymentsTermsComparator : Comparator<CheckoutCalculateResult.Order.Payment> {
	override fun compare(o1: CheckoutCalculateResult.Order.Payment, o2: CheckoutCalculateResult.Order.Payment): Int {
		return compareValues(o1.paymentsMethodsTerms?.numberOfMonth,  o2.paymentsMethodsTerms?.numberOfMonth)
	}
}
