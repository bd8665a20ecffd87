package ua.com.eldera.shop.ui.promotionregistration.pickordernumber

import ua.com.eldera.shop.screen.orders.OrderListItems
import ua.com.eldera.shop.ui.base.BaseView

/** The order picker of the promotion registration as [PickOrderNumberPresenter] drives it. */
interface PickOrderNumberView : BaseView {
    /** Every order loaded so far, each to pick. */
    fun showOrders(orderItems: List<OrderListItems.OrderItem>)

    /** The user is not signed in: the sign-in opens. */
    fun showAuth()
}
