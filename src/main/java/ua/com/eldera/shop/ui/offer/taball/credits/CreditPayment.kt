package ua.com.eldera.shop.ui.offer.taball.credits

/**
 * The monthly payment of a credit option once a down payment is made: the down payment, with the
 * option's margin in percent, is spread over the payments and taken off the monthly amount
 * [totalSum]. A down payment of 0 leaves the amount as it is.
 */
internal fun calculateMonthlyPayment(currentPayment: Double, payments: Int, totalSum: Double, marginPercent: Float): Double =
    totalSum - currentPayment * (1 + marginPercent / 100.0) / payments
