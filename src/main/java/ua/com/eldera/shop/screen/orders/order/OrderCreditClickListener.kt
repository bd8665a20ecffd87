/*
 * Opens an order's credit details in the web screen with a credit-details title when the order has
 * a credit description URL; otherwise a click does nothing.
 */
package ua.com.eldera.shop.screen.orders.order

import android.view.View
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.utils.exts.safeContext

internal class OrderCreditClickListener(private val order: Order, private val fragment: OrderFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        order.credit?.description?.url
            ?.let {
                WebActivity.startWithContent(
                    fragment.safeContext,
                    fragment.getString(R.string.order_credit_details),
                    url = it
                )
            }
    }
}
