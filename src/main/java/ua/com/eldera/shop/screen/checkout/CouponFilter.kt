/*
 * A predicate that matches coupons whose title exactly equals the given coupon string,
 * case-sensitively.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult

class CouponFilter(private val coupon: String) : (CheckoutCalculateResult.Coupon) -> Boolean {
	override fun invoke(it: CheckoutCalculateResult.Coupon): Boolean = it.title == coupon
}
