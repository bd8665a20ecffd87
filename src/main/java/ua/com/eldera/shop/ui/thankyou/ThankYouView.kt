package ua.com.eldera.shop.ui.thankyou

import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseView

/** The thank-you page of the placed orders as ThankYouPresenter drives it. */
interface ThankYouView : BaseView {
    fun showProgress()

    /** The placed orders: placeholders of their ids until their details load. */
    fun showOrders(orders: List<Order>)

    /** An order's payment is to be made on the payment page at url (posting formData where there is one). */
    fun openPayment(orderId: Int, url: String, formData: HashMap<String, String>?)

    /** An order paid by instalments: its credit form opens at url. */
    fun openCreditForm(url: String)

    /** The instalment credit of an order was cancelled: the page offers to put its goods back into the cart. */
    fun showCancelled()

    /** The goods of the cancelled orders are back in the cart. */
    fun onRepeatComplete()

    /** The credit broker's form of an order (creditId -1: the order has none yet). */
    fun showCredit(orderId: Int, creditId: Int)

    /** Google Pay is asked to pay the sum with the gateway of the order's invoice. */
    fun showGooglePay(amount: String, gateway: String, gatewayMerchantId: String)

    fun setPremiumVisible(visible: Boolean)

    fun setRateButtonVisible(visible: Boolean)

    fun showRateFeedback()

    fun showRateThanks(rating: Int)
}
