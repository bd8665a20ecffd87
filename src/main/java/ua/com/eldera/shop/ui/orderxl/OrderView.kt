package ua.com.eldera.shop.ui.orderxl

import androidx.annotation.StringRes
import ua.com.eldera.shop.model.dto.Receipt
import ua.com.eldera.shop.api.v2.model.results.DeliveryStatus
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BaseView

/** The XL order screen as OrderPresenter drives it. */
interface OrderView : BaseView {
    fun showOrder(order: OrderXl)

    /** The order could not be loaded: its content hides and the screen offers to load it again. */
    fun hideOrderContent()

    fun showRetry()

    fun showLoader(visible: Boolean)

    fun showErrorResource(@StringRes resId: Int)

    fun dialPhone(phone: String)

    fun showCancelConfirm()

    fun showOrderCanceled(orderId: Int)

    fun showCancelFailed()

    fun showSellerContacts(orderId: Int, phone: String?, schedule: String?)

    fun showSellerName(orderId: Int, sellerName: String?)

    fun openNewOrder()

    /** The buyer is at the shop and may wait in the car: the screen asks where to queue (OrderPresenter.onQueueClick). */
    fun showOutsideQueue()

    fun showQueueTicketInfo(ticket: OrderXl.QueueTicket)

    /** The shop refused another ticket: too many were asked for. */
    fun showRequestsLimitMessage(message: String)

    fun showRepeatSuccess()

    fun showOrderDetails(order: OrderXl)

    /** The parcel's last status, the headline of its delivery statuses. */
    fun showDeliveryStatusText(status: String)

    /** The parcel's statuses, each with the time of its day. */
    fun showDeliveryStatuses(statuses: List<Pair<String, DeliveryStatus.Status>>)

    /** The order's statuses, each with its date where the date changes. */
    fun showStatusHistory(history: List<Pair<String, OrderXl.StatusHistory>>)

    /** The order's goods, for their warranty cards. */
    fun showOffers(orderId: Int, offers: List<Offer>)

    fun showReceipt(receipt: Receipt)

    fun showReceipts(receipts: List<Receipt>)

    /** The order's payment is to be made on the payment page at url (posting formData where there is one). */
    fun openGateway(orderId: Int, url: String, formData: Map<String, Any>?)

    fun openGooglePay(amount: String, gateway: String, gatewayMerchantId: String)
}
