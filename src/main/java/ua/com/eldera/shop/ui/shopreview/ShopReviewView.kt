package ua.com.eldera.shop.ui.shopreview

import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.dto.ShopReview
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What ShopReviewPresenter shows on the shop review screen of an order: the order and its review
 * form, the marks that the shop takes, and the review once it is sent.
 */
interface ShopReviewView : BaseView {
    fun showOrder(order: Order)

    fun showOrderReviewForm(orderId: Int)

    fun showShopReviews(shopReviews: List<ShopReview>)

    fun showCommentAdded()

    fun showReviewSent()

    fun showNotification(notification: Notification)

    fun showNotLoggedIn()

    fun showError()

    fun showNoInternet()
}
