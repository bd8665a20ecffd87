/*
 * Drives an order screen: it shows a cached order and its purchase list at once, then fetches full
 * order info and delivery statuses through the model and pushes the results to the view. It also
 * handles queue tickets (with a distance check against the shop's queue location), reservation
 * extension, cancellation, payment links and status history. All state lives in the model: order,
 * orderInfo, deliveryStatuses, googlePayToken, isShowLeaveComment and allowGooglePay. For Google
 * Pay, onGpayClick clears the token and starts the flow, onGpayToken stores the result, and the
 * next onLoadData appends it to the invoice URL and clears it.
 */
package ua.com.eldera.shop.ui.order

import android.location.Location
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderInfo
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.order.OrderItem.KitItem
import ua.com.eldera.shop.ui.order.OrderItem.PurchaseItem
import ua.com.eldera.shop.utils.date.DateFormatter

class OrderPresenter(
        orderId: Int,
        order: Order? = null,
        outside: Boolean = false,
        model: OrderModel = OrderModel(orderId, order, outside)
) : BasePresenter<OrderModel, OrderView>(model) {

    /**
     * Without order info, the passed-in Order is shown and info is fetched. With it, info is shown
     * at once and refetched unless the status is completed. Delivery statuses are fetched only
     * while the list is empty. A pending Google Pay token is used once: it is cleared even when no
     * payment URL can be read at this point.
     */
    override fun onLoadData() {
        val info = model.orderInfo
        if (info == null) {
            showOrderDetails()
            launchRequest { loadOrderInfo() }
        } else {
            showOrderInfo(info)
            // Orders that are still in progress are refreshed from the server
            if (!OrderXl.isCompleted(info.status.name)) launchRequest { loadOrderInfo() }
        }
        if (model.deliveryStatuses.isEmpty()) launchRequest { loadDeliveryStatuses() }
        else view?.showDeliveryStatus(model.deliveryStatuses.first())
        if (model.googlePayToken.isNotEmpty()) {
            model.orderInfo
                    ?.onlinePayment
                    ?.unpaidInvoice
                    ?.paymentUrl
                    ?.let { view?.openPayment(model.orderId, it + "&gp_token=" + model.googlePayToken) }
            model.googlePayToken = ""
        }
    }

    /**
     * Shows only the Order given to the constructor, with no review marks, and does nothing when
     * none was given.
     */
    private fun showOrderDetails() {
        val item = model.order ?: return
        view?.showOrder(item)
        showPurchases(item)
    }

    private fun showOrderInfo(item: OrderInfo) {
        view?.displayOrderInfo(item)
        showPurchases(item, item.shopReviewInfo?.offersIds.orEmpty())
        // The flag is reset before showing, so the leave-comment prompt appears at most once per
        // model.
        if (model.isShowLeaveComment && item.showLeaveServiceComment()) {
            model.isShowLeaveComment = false
            view?.showLeaveServiceComment(item)
        }
    }

    private fun showPurchases(order: Order, offerIdsToReview: List<Int> = emptyList()) {
        // Items go in this order: active purchases, kits, then inactive purchases. A purchase is
        // marked for review when its offer id is in the list, so with [5] an offer id of 5 gives
        // true, while a null offer gives false.
        val items = order.purchases.map { PurchaseItem(it, it.offer?.id in offerIdsToReview, true) }
                .plus(order.kits.map { KitItem(it, offerIdsToReview) })
                .plus(order.purchasesNotActive.map { PurchaseItem(it, true, false) })
        view?.showPurchases(items)
    }

    //region Data request methods
    internal suspend fun loadDeliveryStatuses() {
        withScope {
            val result = model.loadDeliveryStatuses(model.orderId)
            if (result is NetworkResult.Success) {
                val deliveryStatuses = result.data.records
                // addAll appends, so calling this when statuses are already loaded would duplicate
                // them; onLoadData calls it only when the list is empty.
                model.deliveryStatuses.addAll(deliveryStatuses)
                if (model.deliveryStatuses.isNotEmpty()) view?.showDeliveryStatus(deliveryStatuses.first())
            }
        }
    }

    internal suspend fun loadOrderInfo() {
        withScope {
            // The loading indicator is shown before the isLoading guard, so an overlapping call
            // still shows it but then returns without requesting.
            view?.showLoading()
            if (isLoading) return@withScope
            isLoading = true
            val result = model.fetchOrderInfos(model.orderId)
            loaded()
            when (result) {
                is NetworkResult.Success -> {
                    // Assumes at least one record, since first() throws on an empty list.
                    val orderInfo = result.data.records.first()
                    // The fetched OrderInfo also replaces model.order, so later reads of order
                    // (payment, Google Pay, queue ticket) see fresh data.
                    model.order = orderInfo
                    model.orderInfo = orderInfo
                    showOrderInfo(orderInfo)
                }
                is NetworkResult.FailureError -> showFailure()
                is NetworkResult.ConnectionError -> showConnectionError()
                else -> view?.showEmptyOrder()
            }
        }
    }

    internal suspend fun requestQueueTicket(orderId: Int = model.orderId, isCarQueue: Boolean? = null, comment: String? = null) {
        withScope {
            // Returns when startRequest refuses TAG_GET_QUEUE_TICKET, so a second ticket request
            // is dropped while one is open.
            if (!startRequest(TAG_GET_QUEUE_TICKET)) return@withScope
            view?.showLoading()
            val result = model.requestQueueTicket(orderId, isCarQueue, comment)
            finishRequest(TAG_GET_QUEUE_TICKET)
            // A null or false isCarQueue counts as "shop".
            val trackingLabel = if (isCarQueue == true) "car" else "shop"
            when (result) {
                is NetworkResult.Success -> result.data
                        .also {
                            // The ticket is stored on both objects because onQueueTicketClick
                            // reads it from model.order.
                            model.order?.queueTicket = it
                            model.orderInfo?.queueTicket = it
                        }
                        .also { model.trackOrderAction(orderId, trackingLabel) }
                        .also { view?.showQueueTicket(it) }
                is NetworkResult.RetailNetworkResult.UnsuccessfulError -> when (result.code) {
                    SHOP_REVIEW_ERROR_CODE -> {
                        model.trackContextEvent(TRACK_EVENT_REQUESTS_LIMIT, trackingLabel)
                        view?.showRequestsLimit(result.errorMessage)
                    }
                    SHOP_ERROR_CODE -> {
                        model.trackContextEvent(TRACK_EVENT_SHOP_ERROR, trackingLabel)
                        view?.showQueueError(result.errorMessage)
                    }
                    else -> {
                        model.trackContextEvent(TRACK_EVENT_REQUEST_FAILURE, trackingLabel)
                        showError(R.string.request_failure)
                    }
                }
                is NetworkResult.FailureError -> showError(R.string.request_failure)
                is NetworkResult.ConnectionError -> showConnectionError()
            }
        }
    }
    //endregion

    fun showOrderNumber() {
        view?.showOrderNumber(model.orderId.toString())
    }

    fun onExtendReserveClick() {
        launchRequest {
            view?.showLoading()
            if (isLoading) return@launchRequest
            isLoading = true
            // On success only orderInfo is replaced, not model.order, unlike loadOrderInfo.
            val result = model.fetchOrderDetails(model.orderId)
            loaded()
            when (result) {
                is NetworkResult.Success -> {
                    val orderInfo = result.data.records.first()
                    model.orderInfo = orderInfo
                    showOrderInfo(orderInfo)
                }
                is NetworkResult.RetailNetworkResult.UnsuccessfulError -> when (result.code) {
                    // For this code the server message is shown and the full order is reloaded to
                    // show its current state.
                    EXTEND_RESERVATION_ERROR_CODE -> {
                        showErrorMessage(result.errorMessage)
                        loadOrderInfo()
                    }
                    else -> if (result.errorMessage.isNotEmpty()) showErrorMessage(result.errorMessage) else showError(R.string.request_failure)
                }
                is NetworkResult.FailureError -> showError(R.string.request_failure)
                is NetworkResult.ConnectionError -> showError(R.string.common_no_internet)
            }
        }
    }

    fun onFromCarQueueTicketChosen(comment: String) {
        launchRequest {
            // The chosen queue is tracked before the ticket request, so it is recorded even if the
            // request is refused.
            model.trackOrderEvent(model.orderId, "car")
            requestQueueTicket(isCarQueue = true, comment = comment)
        }
    }

    fun onFromShopQueueTicketChosen() {
        launchRequest {
            model.trackOrderEvent(model.orderId, "shop")
            requestQueueTicket()
        }
    }

    fun onRefreshClick() {
        model.trackRefresh(model.orderId)
        with(view) { this?.refreshOrder() }
    }

    fun onGpayClick() {
        // allowGooglePay is the value last given to setOutsideQueue.
        if (model.allowGooglePay) {
            model.order?.onlinePayment?.unpaidInvoice?.let { invoice ->
                val price = invoice.amount ?: return
                val gateway = invoice.paymentConfig?.gateway ?: return
                val gatewayMerchantId = invoice.paymentConfig?.gatewayMerchantId ?: return
                // Any stale token is cleared before starting, so a leftover token cannot reach the
                // payment URL.
                model.googlePayToken = ""
                view?.startGooglePay(price, gateway, gatewayMerchantId)
            }
        } else {
            model.trackScreen("Order")
            showError(R.string.order_gpay_not_supported)
        }
    }

    fun onGpayToken(token: String) {
        model.googlePayToken = token
    }

    fun showSellerReview() {
        val item = model.orderInfo ?: return
        // The seller comes from the first purchase, otherwise from the first unit of the first
        // kit; toInt() converts its id for the view.
        val sellerId = if (item.purchases.isNotEmpty()) item.purchases.first().offer?.seller?.id
        else if (item.kits.isNotEmpty()) item.kits.first().units?.first()?.purchase?.offer?.seller?.id
        else null
        sellerId?.let { view?.showSellerReview(item.id, it.toInt()) }
    }

    fun onLocationReceived(location: Location) {
        launchRequest {
            val targetLocation = Location("shop")
                    .apply {
                        // Missing queue coordinates, radius or outside-queue flag abort the whole
                        // check silently.
                        latitude = model.orderInfo?.queueInfo?.latitude ?: return@launchRequest
                        longitude = model.orderInfo?.queueInfo?.longitude ?: return@launchRequest
                    }
            val distance = location.distanceTo(targetLocation)
            // Location.distanceTo gives meters. With a radius of 200 and a distance of 150, the
            // user is inside: if an outside queue is enabled, the view offers the choice;
            // otherwise a shop ticket is requested directly.
            if (distance < model.orderInfo?.queueInfo?.radius ?: return@launchRequest) {
                if (model.orderInfo?.queueInfo?.enableOutsideQueue ?: return@launchRequest) view?.showOutsideQueueAllowed() else requestQueueTicket()
            } else {
                model.trackContextEvent(TRACK_EVENT_TOO_FAR, "none")
                view?.showDistanceError(R.string.orders_get_queue_distance_error)
            }
        }
    }

    fun onCancelClick() {
        // Non-cancellable orders are ignored. Otherwise the model's cancelOrder runs first, then
        // confirmation is requested.
        model.orderInfo?.let { if (it.isCancellable) { model.cancelOrder(); view?.showCancelConfirm() } }
    }

    fun onOrderCancelConfirmedClick() {
        launchRequest {
            view?.showLoading()
            if (isLoading) return@launchRequest
            isLoading = true
            // After confirmation, the fresh info is shown, reported as cancelled, and its
            // discounted USD cost is logged, or 0.0 when absent.
            val result = model.fetchOrderInfo(model.orderId)
            loaded()
            when (result) {
                is NetworkResult.Success -> result.data.records.first()
                        .also { model.orderInfo = it }
                        .also(this@OrderPresenter::showOrderInfo)
                        .also { view?.showOrderCancelled(it) }
                        .also { model.logAmount(model.orderInfo?.costWithDiscount?.usd?.raw ?: 0.0) }
                is NetworkResult.FailureError -> showError(R.string.request_failure)
                is NetworkResult.ConnectionError -> showConnectionError()
                else -> view?.showCancelError()
            }
        }
    }

    fun onPayClick() {
        val item = model.order ?: return
        item.onlinePayment.unpaidInvoice?.paymentUrl?.let { view?.openPayment(item.id, it) }
    }

    fun onQueueTicketClick() {
        val item = model.order?.queueTicket ?: return
        view?.showQueueTicket(item)
    }

    fun onReviewClick() {
        val item = model.orderInfo ?: return
        view?.showLeaveServiceComment(item)
    }

    fun showDeliveryStatuses() {
        // Each child is paired with its parent's time: a status at time T with children a and b
        // gives (T, a) and (T, b).
        view?.showDeliveryStatuses(model.deliveryStatuses.flatMap { status -> status.children.map { status.time to it } })
    }

    fun showStatusHistory() {
        val item = model.orderInfo ?: return
        val statusHistory = mutableListOf<Pair<String, OrderInfo.StatusHistory>>()
        // Assumes a non-empty history, since first() throws otherwise.
        val first = DateFormatter.format(item.statusHistory.first().changed, "d MMMM", model.locale)
        item.statusHistory.forEach {
            val date = DateFormatter.format(it.changed, "d MMMM", model.locale)
            // A date label is kept only on the first entry of each new day, and the first day gets
            // none. Days 1, 1, 2, 2, 3 give "", "", "2 …", "", "3 …", because later entries on day
            // 2 find "2 …" already in the list.
            val dateChanged = when {
                statusHistory.isEmpty() || first == date -> ""
                statusHistory.any { status -> status.first == date } -> ""
                else -> date
            }
            statusHistory.add(dateChanged to it)
        }
        view?.showStatusHistory(statusHistory)
    }

    fun onTtnClick() {
        val item = model.orderInfo ?: return
        item.ttn?.let { view?.showTtn(it) }
    }

    fun showPurchaseOffers() {
        // A null order is tracked as the text "null" and then shows nothing.
        model.trackWarrantyCard(model.order?.id.toString())
        model.order
                ?.let {
                    // Offers from plain purchases come first, then offers from every kit unit;
                    // null offers and missing unit lists are skipped.
                    val offers = it.purchases.mapNotNull { purchase -> purchase.offer }
                            .plus(it.kits.flatMap { kit -> kit.units ?: emptyList() }.mapNotNull { kitUnit -> kitUnit.purchase?.offer })
                    view?.showPurchaseOffers(it.id, offers)
                }
    }

    fun setOutsideQueue(outside: Boolean) { model.allowGooglePay = outside }

    fun clearGpayToken() { model.googlePayToken = "" }

    /**
     * The codes are matched against UnsuccessfulError.code; the strings are analytics event names
     * and the request tag.
     */
    private companion object {
        const val SHOP_REVIEW_ERROR_CODE = 190
        const val SHOP_ERROR_CODE = 191
        const val EXTEND_RESERVATION_ERROR_CODE = 131
        const val TRACK_EVENT_REQUESTS_LIMIT = "requests_limit"
        const val TRACK_EVENT_SHOP_ERROR = "shop_error"
        const val TRACK_EVENT_TOO_FAR = "too_far"
        const val TRACK_EVENT_REQUEST_FAILURE = "request_failure"
        const val TAG_GET_QUEUE_TICKET = "getQueueTicket"
    }
}
