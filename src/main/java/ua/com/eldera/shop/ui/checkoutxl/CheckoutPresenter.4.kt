/*
 * Drives checkout for the order being edited, keyed by model.editOrderKey. The user's selections
 * are read from model.orders and the server's options from model.resultCheckout.orders under that
 * same key, then pushed to the view. Rendering cascades: delivery methods lead to services, then
 * details, then times, which end in updateOrders. Payments and their child options are filtered by
 * supported type before display. splitOrders fetches the cart's order split, seeds model.orders
 * with defaults and starts the checkout step, bracketed by canRun, markRunning and markFinished
 * under the name "splitOrders".
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.model.request.SplitOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BasePresenter

class CheckoutPresenter: BasePresenter<CheckoutModel, CheckoutView>() {

    /**
     * Does nothing when the edited order has no delivery. A matched courier method shows the
     * address, and a matched pickup method shows the pickup point found by method, service and
     * pickup ids. The service warning and the times are shown whichever branch runs, including
     * when neither matches.
     */
    private fun showDeliveryDetails() {
        model.orders[model.editOrderKey]?.delivery?.let { delivery ->
            when {
                isDeliveryMethod("couriers", delivery.methodId) ->
                    view?.showDeliveryAddress(delivery.address?.toString())
                isDeliveryMethod("pickups", delivery.methodId) ->
                    view?.showPickup(model.resultCheckout.orders[model.editOrderKey]?.deliveries?.get(delivery.methodId)?.services?.get(delivery.serviceId)?.pickups?.get(delivery.pickupId))
            }
            view?.showWarning(model.resultCheckout.orders[model.editOrderKey]?.deliveries?.get(delivery.methodId)?.services?.get(delivery.serviceId)?.warningText)
            showDeliveryTimes()
        }
    }

    /**
     * Finds the day and interval titles whose deliveryWindowKey equals the chosen one by scanning
     * every day and interval. If several match, the last one wins; if none match, both titles
     * reach the view as null.
     */
    private fun showDeliveryTimes() {
        model.orders[model.editOrderKey]?.delivery?.let { delivery ->
            var deliveryDate: String? = null
            var deliveryTime: String? = null

            val deliveryTimes = model.resultCheckout.orders[model.editOrderKey]?.deliveries?.get(delivery.methodId)?.services?.get(delivery.serviceId)?.deliveryTimes
            // A null or empty list shows the no-times state instead of a time.
            if (deliveryTimes.isNullOrEmpty()) {
                view?.showNoDeliveryTimes()
            } else {
                deliveryTimes.forEach { item ->
                    item.intervals.forEach { interval ->
                        if (interval.deliveryWindowKey == delivery.deliveryWindowKey) {
                            deliveryDate = item.title
                            deliveryTime = interval.title
                        }
                    }
                }
                view?.showDeliveryTime(deliveryDate, deliveryTime)
            }
        }

        // Sits outside the let, so orders are updated even when the edited order has no delivery.
        updateOrders()
    }

    private fun showDeliveryMethods() {
        // The services step only runs when the server result holds deliveries for the edited
        // order.
        model.orders[model.editOrderKey]?.let { order ->
            model.resultCheckout.orders[model.editOrderKey]?.deliveries?.let { deliveries ->
                view?.showDeliveryMethods(deliveries.values.map { delivery -> delivery.method }, order.delivery!!.methodId)
                showDeliveryServices()
            }
        }
    }

    private fun showDeliveryServices() {
        model.orders[model.editOrderKey]?.let { order ->
            model.resultCheckout.orders[model.editOrderKey]?.deliveries?.let { deliveries ->
                deliveries[order.delivery!!.methodId]?.let { deliveryMethod ->
                    val services = deliveryMethod.services!!.values.toMutableList().sortedWith(DeliveryServiceSortComparator())
                    // A null selected service id is passed on as 0.
                    view?.showDeliveryServices(services, order.delivery!!.serviceId ?: 0)
                    showDeliveryDetails()
                }
            }
        }
    }

    /**
     * Needs both a chosen payment and a server order. The current payment is resolved to its
     * parent through findPaymentParent, so a chosen child option highlights its parent. The token
     * id falls back to the raw token when tokenId is null.
     */
    private fun showPayments() {
        model.orders[model.editOrderKey]?.payment?.let { currentPayment ->
            model.resultCheckout.orders[model.editOrderKey]?.let { currentOrder ->
                val payments = currentOrder.payments.filter { checkedPayment -> checkedPayment.isSupportedType(model.allowGooglePay) }
                val current = findPaymentParent(currentOrder.key, currentPayment.id)
                val payTokenId = model.orders[model.editOrderKey]?.cardToken?.tokenId
                    ?: model.orders[model.editOrderKey]?.cardToken?.token

                // Server cards come first, then cards added in this session; with no tranzzo block
                // the view gets null rather than an empty list.
                val tranzzoCards = currentOrder.tranzzo?.let { tranzzo ->
                    val cards = ArrayList<CheckoutOrdersResult.Order.Tranzzo.Card>()
                    cards.addAll(tranzzo.cards)
                    cards.addAll(model.newTranzzoCards)
                    cards
                }
                view?.showPayments(payments, current?.id, tranzzoCards, payTokenId)
                showPaymentOptions(current, currentPayment.id ?: 0)
                view?.showAdditionalFields(currentOrder.messages?.get("additional_fields"))
            }
        }
    }

    /**
     * Lists the parent's children that pass the same support filter; with no parent or no children
     * the view gets an empty list.
     */
    private fun showPaymentOptions(current: CheckoutOrdersResult.Order.Payment?, selectedPaymentId: Int) {
        model.orders[model.editOrderKey]?.payment?.let {
            val paymentOptions = ArrayList<CheckoutOrdersResult.Order.Payment>()
            current?.children?.filter { checkedPayment -> checkedPayment.isSupportedType(model.allowGooglePay) }?.let { filteredPayments ->
                paymentOptions.addAll(filteredPayments)
            }
            view?.showPaymentOptionsList(paymentOptions, selectedPaymentId)
        }
    }

    private fun showSavedOrders(items: List<SaveOrdersResult.Order>) {
        view?.showSavedOrders(items)
        view?.hideLoading()
    }

    private fun splitOrders() {
        launchSuspend {
            // Returning here skips markRunning and markFinished alike.
            if (!canRun("splitOrders")) return@launchSuspend
            markRunning("splitOrders")

            val request = SplitOrdersRequest(model.cartItems)
            model.splitOrders(request).let { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // -1 marks a missing locality and stops seeding below.
                        val cityId = model.localityAddress?.id ?: -1

                        with(result.data!!) {
                            if (orders.isEmpty()) {
                                // if empty data has come, interrupt splitOrders process
                                model.logError("empty_orders")
                                view?.hideLoading()
                            } else {
                                if (cityId == -1) {
                                    model.logError("no_city_id")
                                    view?.hideLoading()
                                } else {
                                    // fill initial values to model
                                    orders.forEach { order ->
                                        model.orders[order.key] = SaveOrdersRequest.Order(cityId, order).apply {
                                            // Each seeded order gets the locality's mdm id and the
                                            // model's default payment id.
                                            cityMdmId = model.localityAddress?.mdmId
                                            payment!!.id = model.defaultPaymentId
                                        }
                                    }

                                    // Runs only after every split order has been seeded into
                                    // model.orders.
                                    runCheckoutStep(this@CheckoutPresenter)
                                }
                            }
                        }
                    }
                    is ApiResult.NetworkError -> onNetworkError()
                    is ApiResult.Failure -> {
                        model.logError("error_split")

                        // error code 256 shows the cart items, other errors show the message
                        if (result.code == 256) {
                            view?.showCartItems(model.cartItems)
                        } else {
                            view?.showError(result.message)
                        }
                    }
                }
                // Reached after each of the three result kinds, so the "splitOrders" mark is
                // always finished once it was set.
                markFinished("splitOrders")
            }
        }
    }

    fun showCartItems() {
        view?.showCartItems(model.cartItems)
    }

    /**
     * Selections are cleared only when no locality is set or the id changes; choosing a locality
     * with the same id as before keeps the current orders.
     */
    fun setLocality(localityAddress: LocalityAddress) {
        if (model.localityAddress == null || model.localityAddress!!.id != localityAddress.id) {
            model.orders.clear()
            model.localityAddress = localityAddress
            model.trackUserInfoTitle(localityAddress.title)
        }
    }

    /**
     * Shows the info only when the server result has the edited order; the order value itself is
     * not used.
     */
    fun showOrderDetails() {
        model.resultCheckout.orders[model.editOrderKey]?.let { order ->
            view?.showOrdersInfo()
        }
    }

    /**
     * No effect when the edited order or its card token is missing.
     */
    fun setCardTokenId(cardId: String) {
        model.orders[model.editOrderKey]?.cardToken?.tokenId = cardId
    }

    /**
     * Logging and tracking run once the order exists locally, but editOrderKey changes and the
     * payment screen opens only if the server result has the order too, so later show calls read
     * that order.
     */
    fun editPayment(orderKey: String) {
        if (model.orders[orderKey] != null) {
            model.logNonFatal("onPaymentClick")
            model.trackPageLabel("CheckoutOrderInfo", "editPayment")
            model.resultCheckout.orders[orderKey]?.let {
                model.editOrderKey = orderKey
                view?.openPaymentScreen()
            }
        }
    }

}
