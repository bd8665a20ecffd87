/*
 * Drives the order confirmation screen: it fetches details for the orders just saved, renders the
 * order list and a premium offer block, and opens at most one pending payment page or credit form
 * per call. Order ids come from model.saveOrders; fetched records replace model.orders, and until
 * they do the list is drawn from bare Order objects built from those ids. Google Pay state lives
 * in the model: sendGpayDiscount records the order id and clears the token, setToken stores the
 * token from the view, and openPendingPayment spends it on a repay request. Named loading keys
 * stop a fetch or repay from starting while the same key is still held.
 */
package ua.com.eldera.shop.ui.thankyou

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.util.ext.notContains

class ThankYouPresenter(
    orders: List<SaveOrdersResult.Order>,
    fingerprint: Fingerprint,
    thankYouModel: ThankYouModel = ThankYouModel(orders, fingerprint)
) : BasePresenter<ThankYouModel, ThankYouView>(thankYouModel) {

    /**
     * Loads details of the placed orders.
     */
    private fun loadOrders() = launchTask {
        view?.showProgress()
        // If the "loadOrders" key is refused, the task ends with progress still shown; every
        // result branch below reaches finishLoading, which releases the key.
        if (!tryAddLoading("loadOrders")) return@launchTask
        val ordersHash = model.restoreString("orders_hash")
        val ordersIds = model.saveOrders.map { it.orderId }
        when (val result = model.fetchOrders(ordersIds, ordersHash)) {
            is ApiResult2.Success -> {
                val records = result.value.records
                model.orders = records
                renderOrderList()
                renderPremiumBlock()
                val orderCreditIds = model.saveOrders.filter { it.isPaymentEvoCredit }.map { it.orderId }
                // The cancelled notice appears only when a fetched record is an evo credit order
                // (by saveOrders) and its invoice status is exactly "cancelled".
                if (records.any { it.id in orderCreditIds && it.invoice?.status == "cancelled" }) {
                    view?.showCancelled()
                }
            }
            is ApiResult2.ConnectionError -> showEmptyState()
            is ApiResult2.Error -> hideProgress()
        }
        finishLoading("loadOrders")
    }

    /**
     * Start payment if possible.
     */
    private fun openPendingPayment() {
        when {
            // A token set through setToken takes priority over opening payment URLs. It is blanked
            // after the request is launched so a later call does not resend it.
            model.allowGooglePay && model.googlePayToken.isNotEmpty() -> {
                requestOrderRepay(model.googlePayOrderId, model.googlePayToken)
                // clear token
                model.googlePayToken = ""
            }
            else -> {
                // evo credit orders go last; skip orders whose payment url was already opened
                val order = model.saveOrders
                    .sortedBy { it.isPaymentEvoCredit }
                    .firstOrNull { it.processing?.url.orEmpty().isNotEmpty() && model.openedUrls.notContains(it.processing?.url) }
                    ?: return
                val processing = order.processing ?: return
                val url = processing.url.orEmpty()
                // Recording the URL makes the next call pick the next order. With card orders A
                // and B, the first call opens A, the second opens B and the third returns without
                // opening anything.
                model.openedUrls.add(url)
                when {
                    order.isPaymentEvoCredit -> view?.openCreditForm(url)
                    else -> view?.openPayment(processing.orderId, url, processing.formData)
                }
            }
        }
    }

    /**
     * @param orderId id of an order from [ThankYouModel.orders]
     */
    private fun requestOrderRepay(orderId: Int, token: String? = null) = launchTask {
        val order = model.orders.firstOrNull { it.id == orderId } ?: return@launchTask
        when {
            // Orders without an invoice are skipped silently, with no progress or error shown.
            order.invoice == null -> return@launchTask
        }
        view?.showProgress()
        if (!tryAddLoading("loadRepay")) return@launchTask
        val ordersHash = model.restoreString("orders_hash")
        val fingerprint = model.fingerprint
        val result = model.fetchOrderProcessing(order.id, token, ordersHash, fingerprint)
        // The loading key is released before the result is handled, so a failed request can be
        // retried straight away.
        finishLoading("loadRepay")
        when (result) {
            is ApiResult2.Success -> {
                val processing = result.value
                // The payment form opens only when the response supports the action. Otherwise the
                // same failure message is shown as for an API error.
                if (processing.isSupportAction) {
                    model.trackOrderEvent(processing.orderId)
                    view?.openPayment(processing.orderId, processing.url!!, processing.formData)
                } else showErrorCode(R.string.request_failure)
            }
            is ApiResult2.ConnectionError -> showErrorCode(R.string.common_no_internet)
            is ApiResult2.Error -> showErrorCode(R.string.request_failure)
        }
    }

    /**
     * @param order contains needed data for gpay
     */
    private fun sendGpayDiscount(order: Order) {
        val discountCost = order.discountCost
        val gateway = order.invoice?.gpConfig?.gateway
        val merchantId = order.invoice?.gpConfig?.gatewayMerchantId
        // The Google Pay sheet appears only for a positive discount cost with both gateway fields
        // present. Otherwise the click does nothing more.
        if (discountCost > 0 && gateway != null && merchantId != null) {
            model.googlePayOrderId = order.id
            model.googlePayToken = ""
            // proceed with google pay
            view?.showGooglePay(discountCost.toString(), gateway, merchantId)
        }
    }

    private fun renderOrderList() {
        val orders = when {
            model.orders.isNotEmpty() -> model.orders
            else -> model.saveOrders.map { Order(it.orderId) }
        }
        // track
        val ordersNoLimitCredit = orders.filter { it.credit?.let { c -> c.formId == null && c.formIdIsRequired } ?: false }
        ordersNoLimitCredit.forEach { model.trackBrokerView(it.id) }
        // render
        view?.showOrders(orders)
    }

    private fun renderPremiumBlock() {
        // The block shows only for a user without premium, when the fetched orders are not empty
        // and none of their purchases carries a premium offer.
        val visible = when {
            model.user.premiumAvailable -> false // already has premium
            model.orders.isEmpty() -> false      // don't show if no orders
            else -> model.orders.none { order -> order.purchases.any { it.offer?.isPremium == true } } // no premiums in orders
        }
        view?.setPremiumVisible(visible)
    }

    override fun onStart() {
        loadOrders()
        // When model.orders is still empty, this draws placeholders from saveOrders. loadOrders
        // renders the list and the premium block again from its fetched records.
        renderOrderList()
        openPendingPayment()
        renderPremiumBlock()
        view?.setRateButtonVisible(model.showRateButton)
    }

    fun onOrderCreditClick(order: Order) {
        model.trackBrokerShown(order.id)
        model.trackBrokerClick(order.id)
        // The view receives -1 as the credit id when the order has no form id.
        val creditId = order.credit?.formId ?: -1
        view?.showCredit(order.id, creditId)
    }

    fun onGpayClick(order: Order) {
        if (model.allowGooglePay) {
            model.trackPurchaseSum(order.discountCostGa, "user")
            sendGpayDiscount(order)
        } else {
            model.trackScreen("ThankYouPage")
            showErrorCode(R.string.order_gpay_not_supported)
        }
    }

    fun setToken(token: String) {
        model.googlePayToken = token
    }

    fun onRepayClick(order: Order) {
        model.trackOrderEvent(order.id)
        requestOrderRepay(order.id)
    }

    fun onRatingSelected(rating: Int) {
        model.trackOrderOpen(rating)
        model.showRateButton = false
        // never ask again
        model.saveBoolean("rating_is_never_ask", true)
        when {
            // Ratings of 3 or less, including zero or negatives, ask for feedback. A rating of 4
            // or 5 is tracked and thanked. Anything above 5 only hides the button and saves the
            // flag.
            rating <= 3 -> view?.showRateFeedback()
            rating <= 5 -> {
                model.trackOrderAction(rating)
                view?.showRateThanks(rating)
            }
        }
    }

    fun onRepeatOrdersClick() = launchTask {
        val evoCreditOrderIds = model.saveOrders.filter { it.isPaymentEvoCredit }.map { it.orderId }
        // Only cancelled evo credit orders are restored to the cart. Each purchase that
        // isModel.isInCart reports as present is skipped, so repeated taps do not add duplicates.
        model.orders.filter { it.invoice?.status == "cancelled" && it.id in evoCreditOrderIds }.forEach { order ->
            order.purchases.forEach { purchase ->
                if (purchase.offer != null) {
                    CartPurchase(purchase.offer.id).apply {
                        quantity = purchase.quantity
                    }.also { if (!model.isInCart(it)) model.savePurchase(it) }
                }
                if (purchase.kit != null) {
                    purchase.kit.run {
                        // Both maps are keyed by unitId; if two units share a unitId, the later
                        // one wins.
                        val unitIds = units.associateBy({ it.unitId }, { it.id })
                        val unitQuantities = units.associateBy({ it.unitId }, { it.quantity })
                        CartPurchase(offer.id, offer.kitId, unitIds, unitQuantities).apply {
                            quantity = purchase.quantity
                        }
                    }.also { if (!model.isInCart(it)) model.savePurchase(it) }
                }
            }
        }
        // Signals completion after every matching purchase has been checked and saved.
        view?.onRepeatComplete()
    }

    fun setAllowGooglePay(readyToPay: Boolean) {
        when {
            // Permission only ever flips from false to true; a later false report never revokes
            // it.
            !model.allowGooglePay && readyToPay -> model.allowGooglePay = readyToPay
        }
    }

    companion object
}
