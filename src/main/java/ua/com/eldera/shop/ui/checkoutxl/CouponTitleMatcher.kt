/*
 * Predicate for filter or find: true when a coupon's title equals the given string, with null
 * matching only null titles.
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult

private class CouponTitleMatcher(private val coupon: String?) : (CheckoutOrdersResult.Coupon) -> Boolean {
    fun matchesCoupon(coup: CheckoutOrdersResult.Coupon) = coup.title == coupon
    override fun invoke(coup: CheckoutOrdersResult.Coupon): Boolean = matchesCoupon(coup)
}
