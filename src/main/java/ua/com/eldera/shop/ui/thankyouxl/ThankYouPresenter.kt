/*
 * Drives the thank-you screen shown after orders are saved: it shows the saved orders, fetches
 * their full records, reports purchases to analytics and opens any pending payment-processing
 * pages. State shared between calls lives in the model: fetched orders, saved orders, URLs already
 * opened, and the Google Pay order id and token. For a Google Pay discount, onGpayClicked stores
 * the order id and clears the token, setToken stores the token, and the next onViewReady sends the
 * repay request with it. A chosen rating is saved so the rating prompt is not offered again.
 */
package ua.com.eldera.shop.ui.thankyouxl

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.asMutableArrayList
import ua.com.eldera.shop.utils.exts.isNewItem

class ThankYouPresenter(orders: List<SaveOrdersResult.Order>, thankYouModel: ThankYouModel = ThankYouModel(orders)) : BasePresenter<ThankYouModel, ThankYouView>(thankYouModel) {

    private fun loadOrders() {
        launchRequest {
            view?.showProgress()
            // If canRequest refuses the "loadOrders" key, the block returns before finishRequest;
            // otherwise finishRequest runs after any of the three outcomes.
            if (!canRequest("loadOrders")) return@launchRequest

            val ordersHash = model.getString("orders_hash")
            val ordersIds = model.saveOrders.map { it.orderId }

            when (val result = model.getOrdersById(ordersIds, ordersHash)) {
                is ApiResult.Success -> {
                    // The fetched records replace model.orders before showOrders, so the list
                    // built from saved-order ids gives way to full orders.
                    model.orders = result.data.records
                    showOrders()
                    sendOrdersToAnalytics(result.data.records)
                }
                is ApiResult.NetworkError -> showNoInternet()
                is ApiResult.Failure -> showRequestFailure()
            }
            finishRequest("loadOrders")
        }
    }

    private fun handleProcessingOrders() {
        // The token is non-empty only after setToken, because startGpayDiscount clears it;
        // clearing it after the request keeps a later onViewReady from sending the same repay
        // again.
        if (model.isAllowGooglePay && model.googlePayToken.isNotEmpty()) {
            requestOrderRepay(model.googlePayOrderId, model.googlePayToken)
            model.googlePayToken = ""
        } else {
            model.saveOrders.forEach { order ->
                order.processing?.let {
                    // The URL is recorded in openedUrls before it is shown, so each processing
                    // page opens once even when onViewReady runs again.
                    if (!it.url.isNullOrEmpty() && isNewItem(model.openedUrls, it.url)) {
                        model.openedUrls.add(it.url)
                        view?.showOrderProcessing(it.orderId, it.url, it.formData)
                    }
                }
            }
        }
    }

    private fun requestOrderRepay(orderId: Int, token: String? = null) {
        launchRequest {
            // Only an order already in model.orders and carrying an invoice can be repaid;
            // otherwise nothing happens and no progress is shown.
            model.orders.firstOrNull { it.id == orderId }?.let { order ->
                if (order.invoice == null) {
                    return@launchRequest
                }
                view?.showProgress()
                if (!canRequest("loadRepay")) {
                    return@launchRequest
                }

                val ordersHash = model.getString("orders_hash")
                val result = model.getOrderProcessing(order.id, token, ordersHash)
                // The request key is released before the result is handled, so every error branch
                // runs with the key already finished.
                finishRequest("loadRepay")

                when (result) {
                    is ApiResult.Success -> if (result.data.isSupportAction) {
                        model.trackCounter(result.data.orderId)
                        view?.showOrderProcessing(result.data.orderId, result.data.url!!, result.data.formData)
                    } else {
                        showError(R.string.request_failure)
                    }
                    is ApiResult.NetworkError -> showError(R.string.common_no_internet)
                    is ApiResult.Failure -> showError(R.string.request_failure)
                }
            }
        }
    }

    private fun sendOrdersToAnalytics(orders: List<OrderXl>) {
        launchRequest {
            // Each order is reported only once; sent ids are kept in storage
            val orderIds = model.getList("orders_ids").asMutableArrayList<Int>()
            orders.forEach {
                if (isNewItem(orderIds, it.id)) {
                    orderIds += it.id
                    // The stored list is written back after each new id, before that purchase is
                    // tracked.
                    model.putList("orders_ids", orderIds)
                    model.trackPurchase(Purchase(it))
                }
            }
        }
    }

    private fun startGpayDiscount(order: OrderXl) {
        val discount = order.discountCost
        val gateway = order.invoice?.gpConfig?.gateway
        val gatewayMerchantId = order.invoice?.gpConfig?.gatewayMerchantId

        // Needs a positive discount and both gateway values; otherwise no sheet is shown and the
        // Google Pay id and token stay as they were.
        if (discount > 0 && gateway != null && gatewayMerchantId != null) {
            model.googlePayOrderId = order.id
            model.googlePayToken = ""

            view?.showGpayDiscount(discount.toString(), gateway, gatewayMerchantId)
        }
    }

    private fun showOrders() {
        // Until a fetch succeeds, model.orders is empty, so saved orders 11 and 12 appear as two
        // OrderXl entries carrying only those ids.
        val orders = if (model.orders.isEmpty()) model.saveOrders.map {
            OrderXl(it.orderId)
        } else {
            model.orders
        }

        view?.showOrders(orders)
    }

    override fun onViewReady() {
        loadOrders()
        // Shows whatever model.orders holds now; loadOrders calls showOrders again after a
        // successful fetch.
        showOrders()
        handleProcessingOrders()
        view?.setPremiumVisible(!model.profile.premiumAvailable)
        view?.showRateButton(model.isShowRateButton)
    }

    fun onGpayClicked(order: OrderXl) {
        if (model.isAllowGooglePay) {
            model.trackValue(order.discountCostGa, "user")
            startGpayDiscount(order)
        } else {
            model.trackScreenView("ThankYouPage")
            showError(R.string.order_gpay_not_supported)
        }
    }

    fun setToken(token: String) {
        // Read by handleProcessingOrders, which sends it with googlePayOrderId and then clears it.
        model.googlePayToken = token
    }

    fun onRepayClicked(order: OrderXl) {
        model.trackCounter(order.id)
        requestOrderRepay(order.id)
    }

    fun onRatingSelected(grade: Int) {
        model.trackOrderId(grade)
        model.isShowRateButton = false
        model.putBoolean("rating_is_never_ask", true)

        // Grades up to 3 get a thank-you, 4 and 5 a feedback prompt with a tracked click; a higher
        // grade only sets the flags above.
        when {
            grade <= 3 -> {
                view?.showRatingThanks()
            }
            grade <= 5 -> {
                model.trackItemClick(grade)
                view?.showRatingFeedback(grade)
            }
        }
    }

    fun setRatingNeverAsk(value: Boolean) {
        // False is ignored, so this method never clears a stored never-ask flag.
        if (value) {
            model.putBoolean("rating_is_never_ask", value)
        }
    }
}
