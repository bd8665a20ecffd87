/*
 * Orders credit term payments by number of months, ascending, for the credit term lists on the
 * payment screen.
 */
package ua.com.eldera.shop.ui.checkout

import java.util.Comparator
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult

class MonthsTermsComparator : Comparator<CheckoutCalculateResult.Order.Payment> {

    override fun compare(o1: CheckoutCalculateResult.Order.Payment, o2: CheckoutCalculateResult.Order.Payment): Int {
        return compareValues(o1.paymentsMethodsTerms?.numberOfMonth, o2.paymentsMethodsTerms?.numberOfMonth)
    }
}
