package ua.com.eldera.shop.ui.thankyouxl

import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BaseView

/** The XL thank-you page as ThankYouPresenter drives it. */
interface ThankYouView : BaseView {
    fun showProgress()

    /** The placed orders: placeholders of their ids until their details load. */
    fun showOrders(orders: List<OrderXl>)

    /** An order's payment is to be made on the payment page at url (posting formData where there is one). */
    fun showOrderProcessing(orderId: Int, url: String, formData: Map<String, Any>?)

    /** Google Pay is asked to pay the sum with the gateway of the order's invoice. */
    fun showGpayDiscount(amount: String, gateway: String, gatewayMerchantId: String)

    fun setPremiumVisible(visible: Boolean)

    fun showRateButton(visible: Boolean)

    fun showRatingThanks()

    fun showRatingFeedback(grade: Int)
}
