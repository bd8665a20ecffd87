/*
 * Drives an order-detail screen: it loads an order by id, keeps the order, its delivery statuses,
 * receipts and a pending Google Pay token in the model, and pushes results to the attached view.
 * Network work runs inside launchRequest blocks, most guarded by a named key passed to
 * tryStartRequest or by isActionInProgress, and when the guard says no the block returns without
 * doing anything. Each ApiResult is split into Success, Failure and NetworkError, and every view
 * call is null-safe so a result that arrives after the view is gone has no target. Cancelling and
 * prolonging call loadOrder again afterwards, so the screen reflects the server's new state.
 */
package ua.com.eldera.shop.ui.orderxl

import android.location.Location
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.v2.model.results.DeliveryStatus
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * The default model is built from orderId and the optional preloaded OrderXl, so a caller that
 * already holds the order can have it shown before any request finishes.
 */
class OrderPresenter(
    orderId: Int,
    xl: OrderXl? = null,
    model: OrderModel = OrderModel(orderId, xl)
) : BasePresenter<OrderModel, OrderView>(model) {

    override fun onViewAttached() {
        // A cached order is shown at once, and loadOrder then refreshes it from the server.
        model.order?.let { view?.showOrder(it) }
        loadOrder()
        // Statuses are fetched only while the list is empty and the model allows it; otherwise
        // whatever is already held is shown.
        if (model.deliveryStatuses.isEmpty() && model.canLoadDeliveryStatuses()) {
            loadDeliveryStatuses()
        } else {
            showDeliveryStatusInfo()
        }
        // A token stored by handleToken is sent on the next attach and then cleared, so a later
        // attach does not send it a second time.
        if (model.googlePayToken.isNotEmpty()) {
            requestOrderRepay(model.googlePayToken)
            model.googlePayToken = ""
        }
    }

    fun loadOrder() {
        launchRequest {
            // The "LOAD_DATA" key is released with completeRequest, while the other guarded
            // requests here use finishRequest.
            if (!tryStartRequest("LOAD_DATA")) return@launchRequest

            view?.setLoading(true)
            val hash = model.getStoredString("orders_hash")
            val result = model.fetchOrder(model.orderId, hash)
            view?.setLoading(false)
            // Loading is switched off before branching, so every result path leaves the indicator
            // hidden.
            completeRequest("LOAD_DATA")

            when (result) {
                is ApiResult.Success -> {
                    val orderXl = result.data
                    model.order = orderXl
                    view?.showOrder(orderXl)

                    if (orderXl.receipt) {
                        model.requestReceipts(model.orderId)
                    }
                    if (orderXl.isRepeatEnable) {
                        model.repeatOrder(model.orderId)
                    }
                }

                is ApiResult.NetworkError -> {
                    // With no order on screen yet, the full no-internet screen replaces it; with
                    // an order, only a message is shown and the cached order stays visible.
                    if (model.order == null) showNoInternetScreen() else showError(R.string.common_no_internet)
                }

                is ApiResult.Failure -> {
                    // Code -1 goes to showLoadError; any other code hides the order content and
                    // offers a retry.
                    if (result.code == -1) {
                        showLoadError()
                    } else {
                        view?.hideOrderContent()
                        view?.showRetry()
                    }
                }
            }
        }
    }

    fun callCourier() {
        model.clearState()
        model.order?.delivery?.phoneNumberCourier?.let { view?.dialPhone(it) }
    }

    fun cancelOrderConfirm() {
        launchRequest {
            if (isActionInProgress()) return@launchRequest
            showProgress()

            val hash = model.getStoredString("orders_hash")
            val result = model.cancelOrderRemote(model.orderId, hash)
            hideProgress()

            when (result) {
                is ApiResult.Success -> {
                    val entity = result.data
                    // A successful response that still says the order is not cancelled is treated
                    // like a failure, and in both cases the order is reloaded afterwards.
                    if (entity.isCanceled) {
                        view?.showOrderCanceled(model.orderId)
                    } else {
                        model.refresh()
                        view?.showCancelFailed()
                    }
                    loadOrder()
                }

                is ApiResult.Failure -> {
                    model.refresh()
                    view?.showCancelFailed()
                }

                is ApiResult.NetworkError -> {
                    // Unlike the other branches, a network error neither refreshes nor reloads.
                    showNoInternetScreen()
                }
            }
        }
    }

    fun showSellerContacts() {
        val seller = model.order?.seller ?: return
        view?.showSellerContacts(model.orderId, seller.phone, seller.schedule)
    }

    fun copyOrderId() {
        // The confirmation text is shown through showError, and only when copyToClipboard returns
        // true.
        if (model.copyToClipboard("order_id", model.orderId.toString())) {
            showError(R.string.order_id_clipboard_toast_text)
        }
    }

    fun onNewOrderClick() {
        model.viewOrder(model.orderId)
        view?.openNewOrder()
    }

    fun onGooglePayClick() {
        val order = model.order ?: return
        if (model.isGooglePaySupported()) {
            model.logGooglePayClick(order.discountCostGa, "user")
            startGatewayPayment(order)
        } else {
            model.logGooglePayNotSupported()
            showError(R.string.order_gpay_not_supported)
        }
    }

    /**
     * The token is only stored here; onViewAttached sends it.
     */
    fun handleToken(token: String) {
        model.googlePayToken = token
    }

    fun setWaitingState(isWaiting: Boolean) {
        model.isAllowGooglePay = isWaiting
    }

    fun showSellerName() {
        val purchase = model.order?.purchases?.firstOrNull()
        // The name comes from the first purchase, from its offer or else from its kit's offer, and
        // may be null; it is passed to the view either way.
        val sellerName = purchase?.offer?.seller?.name ?: purchase?.kit?.offer?.seller?.name
        view?.showSellerName(model.orderId, sellerName)
    }

    /**
     * Location.distanceTo gives metres, so with radius 200 a user 150 m away is inside and one 250
     * m away gets the distance error.
     */
    fun checkQueueLocation(location: Location) {
        val queueInfo = model.order?.queueInfo ?: return
        val shopLocation = Location("shop").apply {
            latitude = queueInfo.latitude.toDouble()
            longitude = queueInfo.longitude.toDouble()
        }

        // The comparison is strict, so standing exactly on the radius counts as too far.
        if (location.distanceTo(shopLocation) < queueInfo.radius) {
            // When queueing from outside is allowed, the view offers the choice and onQueueClick
            // then requests the ticket with the chosen flag.
            if (queueInfo.enableOutsideQueue) {
                view?.showOutsideQueue()
            } else {
                requestQueueTicket()
            }
        } else {
            model.logOrderEvent("too_far", "shop")
            view?.showErrorResource(R.string.orders_get_queue_distance_error)
        }
    }

    private fun requestQueueTicket(orderId: Int = model.orderId, outside: Boolean? = null, comment: String? = null) {
        launchRequest {
            if (!tryStartRequest("load_get_queue_ticket")) return@launchRequest
            view?.showLoader(true)

            val hash = model.getStoredString("orders_hash")
            val result = model.fetchQueueTicket(orderId, outside, comment, hash)
            finishRequest("load_get_queue_ticket")
            // Only outside == true gives the "car" label; null or false both log as "shop".
            val event = if (outside == true) "car" else "shop"

            when (result) {
                is ApiResult.Success -> {
                    val ticket = result.data
                    // The ticket is kept on the cached order so showQueueTicket can show it later
                    // without a request.
                    model.order?.queueTicket = ticket
                    model.trackQueueOrder(orderId, event)
                    view?.showQueueTicketInfo(ticket)
                }

                is ApiResult.Failure -> {
                    when (result.code) {
                        // Codes 190 and 191 show the server's own message; any other code logs
                        // "request_failure" and shows a generic string.
                        190 -> {
                            model.logOrderEvent("requests_limit", event)
                            view?.showRequestsLimitMessage(result.message)
                        }

                        191 -> {
                            model.logOrderEvent("shop_error", event)
                            view?.showMessage(result.message)
                        }
                        else -> {
                            model.logOrderEvent("request_failure", event)
                            showError(R.string.request_failure)
                        }
                    }
                }

                is ApiResult.NetworkError -> {
                    showNoInternetScreen()
                }
            }
        }
    }

    fun showQueueTicket() {
        val ticket = model.order?.queueTicket ?: return
        view?.showQueueTicketInfo(ticket)
    }

    fun onCancelOrderClick() {
        val order = model.order ?: return
        if (order.canCancel) {
            model.cancelOrder()
            view?.showCancelConfirm()
        }
    }

    fun onRepayClick() {
        // Repay sends a null token, unlike the Google Pay path, which sends the token received
        // through handleToken.
        model.deleteOrder(model.orderId)
        requestOrderRepay(null)
    }

    fun onProlongOrderClick() {
        launchRequest {
            if (isActionInProgress()) return@launchRequest
            showProgress()
            // extendReserve runs before the request, whatever its result.
            model.extendReserve()

            val result = model.prolongOrder(model.orderId)
            hideProgress()

            when (result) {
                is ApiResult.Success -> {
                    view?.showMessage(result.data.message)
                    loadOrder()
                }

                is ApiResult.Failure -> {
                    model.flush()
                    // An empty server message falls back to the generic failure string.
                    if (result.message.isNotEmpty()) {
                        view?.showMessage(result.message)
                    } else {
                        showError(R.string.request_failure)
                    }
                    // Both success and failure reload the order; a network error does not.
                    loadOrder()
                }

                is ApiResult.NetworkError -> {
                    showError(R.string.common_no_internet)
                }
            }
        }
    }

    fun onQueueClick(outside: Boolean, comment: String?) {
        val order = model.order ?: return
        model.logOrderContent(order.id.toString(), if (outside) "car" else "shop")
        requestQueueTicket(order.id, outside, comment)
    }

    fun onReceiptsClick() {
        model.selectItem(model.orderId)
        // Receipts are fetched only while null; an empty list already loaded goes straight to
        // showReceiptsOrLoad, which reports it as empty.
        if (model.receipts == null) loadReceipts() else showReceiptsOrLoad()
    }

    fun onRepeatClick() {
        launchRequest {
            if (!tryStartRequest("repeat_order")) return@launchRequest

            view?.showLoader(true)
            model.setItemCount(model.orderId)
            model.order?.purchases?.forEach { purchase ->
                purchase.offer?.let { offer ->
                    if (!model.isInCart(offer.id)) {
                        model.repeatOfferOrder(offer)
                        model.addOffer(offer, purchase.quantity)
                    }
                }
                purchase.kit?.let { kit ->
                    val newUnitIds = kit.units.associate { it.unitId to it.id }
                    val newUnits = kit.units.associate { it.unitId to it.quantity }
                    val cartPurchase = CartPurchase(kit.offer.id, kit.offer.kitId, newUnitIds, newUnits).apply {
                        quantity = purchase.quantity
                    }
                    // When addToCart returns false, the built purchase is passed to
                    // deletePurchase.
                    if (!model.addToCart(cartPurchase)) {
                        model.deletePurchase(cartPurchase)
                    }
                }
            }
            finishRequest("repeat_order")
            // Success is shown after the loop regardless of how each item fared.
            view?.showRepeatSuccess()
        }
    }

    fun onOrderDetailsClick() {
        val order = model.order ?: return
        view?.showOrderDetails(order)
    }

    fun showDeliveryStatuses() {
        // Each child status is paired with its parent's time, so a parent at "10:00" with two
        // children yields two pairs, both labelled "10:00".
        val statusesList = ArrayList<Pair<String, DeliveryStatus.Status>>()
        model.deliveryStatuses.forEach { deliveryStatus ->
            deliveryStatus.children.mapTo(statusesList) {
                deliveryStatus.time to it
            }
        }
        view?.showDeliveryStatuses(statusesList)
    }

    fun showStatusHistory() {
        val order = model.order ?: return
        if (order.statusHistory.isEmpty()) return
        val result = ArrayList<Pair<String, OrderXl.StatusHistory>>()
        // Dates A, A, B, B, C come out as "", "", B, "", C: the first entry and any entry on the
        // first entry's date get no label, and each later date is labelled only once.
        val orderCreatedDate = model.formatDate(order.statusHistory.first().created)
        order.statusHistory.forEach { status ->
            // дату показываем один раз для каждого значения, кроме даты первого статуса, иначе ""
            val timestamp = model.formatDate(status.created)
            val formatted = if (
                result.isNotEmpty() &&
                orderCreatedDate != timestamp &&
                result.none { it.first == timestamp }
            ) {
                timestamp
            } else {
                ""
            }
            result += formatted to status
        }
        view?.showStatusHistory(result)
    }

    fun copyTtn() {
        val invoice = model.order?.ttn ?: return
        model.logEvent("trackDelivery")
        if (model.copyToClipboard("TTN", invoice)) {
            showError(R.string.order_ttn_clipboard_toast_text)
        }
    }

    fun showPurchaseOffers() {
        model.openWarrantyCard(model.order?.id.toString())
        // Only purchases that carry an offer are shown; kit-only purchases are dropped.
        model.order?.purchases?.mapNotNull { it.offer }?.let {
            view?.showOffers(model.orderId, it)
        }
    }

    private fun loadReceipts() {
        launchRequest {
            if (!tryStartRequest("load_receipts")) return@launchRequest

            val hash = model.getStoredString("orders_hash")
            val result = model.fetchReceipts(model.orderId, hash)
            finishRequest("load_receipts")

            when (result) {
                is ApiResult.Success -> {
                    model.receipts = result.data.records
                    showReceiptsOrLoad()
                }

                is ApiResult.Failure -> {
                    if (result.message.isEmpty()) {
                        showError(R.string.request_failure)
                    } else {
                        showErrorMessage(result.message)
                    }
                }

                is ApiResult.NetworkError -> {
                    showError(R.string.common_no_internet)
                }
            }
        }
    }

    fun clearQueueInfo() {
        // The whole cached order is dropped, so every action that starts with model.order ?:
        // return does nothing until loadOrder succeeds again.
        model.order = null
    }

    private fun loadDeliveryStatuses() {
        launchRequest {
            // This call has no guard key, and failures are ignored; the list then stays empty, so
            // the next attach tries again if the model still allows it.
            when (val result = model.fetchDeliveryStatuses(model.orderId)) {
                is ApiResult.Success -> {
                    // Records are appended to the existing list rather than replacing it.
                    model.deliveryStatuses.addAll(result.data.records)
                    showDeliveryStatusInfo()
                }

                is ApiResult.Failure -> { /*no-op*/
                }

                is ApiResult.NetworkError -> { /*no-op*/
                }
            }
        }
    }

    private fun requestOrderRepay(gpToken: String?) {
        launchRequest {
            if (!tryStartRequest("OrderRepay")) return@launchRequest

            view?.showLoader(true)

            val hash = model.getStoredString("orders_hash")
            val result = model.saveOrderProcessing(model.orderId, gpToken, hash)
            finishRequest("OrderRepay")

            when (result) {
                is ApiResult.Success -> {
                    val processing = result.data
                    // Only a response with isSupportAction opens the gateway with its url and form
                    // data; otherwise the generic failure is shown.
                    if (processing.isSupportAction) {
                        view?.openGateway(model.orderId, processing.url!!, processing.formData)
                    } else {
                        showError(R.string.request_failure)
                    }
                }

                is ApiResult.NetworkError -> {
                    showError(R.string.common_no_internet)
                }

                is ApiResult.Failure -> {
                    showError(R.string.request_failure)
                }
            }
        }
    }

    private fun startGatewayPayment(order: OrderXl) {
        val amount = order.discountCost
        val gatewayName = order.invoice?.gpConfig?.gateway
        val merchantID = order.invoice?.gpConfig?.gatewayMerchantId
        // Without a positive amount and both gateway fields, nothing happens and the user gets no
        // message.
        if (amount > 0 && gatewayName != null && merchantID != null) {
            // The stored token is cleared before Google Pay opens, so a token from an earlier
            // attempt cannot be sent on the next attach.
            model.googlePayToken = ""
            view?.openGooglePay(amount.toString(), gatewayName, merchantID)
        }
    }

    private fun showDeliveryStatusInfo() {
        // Only the first child of the first delivery status is shown as the current status text.
        model.deliveryStatuses.firstOrNull()?.children?.firstOrNull()?.status?.let {
            view?.showDeliveryStatusText(it)
        }
    }

    private fun showReceiptsOrLoad() {
        val receipts = model.receipts
        // A null or empty list gives the empty-receipt message; one receipt opens directly, and
        // two or more open as a list, both after requestReceiptsNow.
        if (receipts.isNullOrEmpty()) {
            showError(R.string.order_receipt_empty)
        } else {
            model.requestReceiptsNow(model.orderId)
            if (receipts.size == 1) {
                view?.showReceipt(receipts.first())
            } else {
                view?.showReceipts(receipts)
            }
        }
    }
}
