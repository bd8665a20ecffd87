/*
 * Runs the delivery and contact steps of checkout against a shared CheckoutModel. User choices are
 * written into model.orders entries by order key, mostly the one at model.editOrderKey. The chosen
 * method, service and window are checked against the server data in model.resultCheckout. Changing
 * a selection refreshes the view and then calls calculateOrders. The init block seeds cart items
 * and the default payment and restores contact data before any handler runs.
 */
package ua.com.eldera.shop.ui.checkoutxl

import java.util.ArrayList
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.ui.base.BasePresenter

class CheckoutPresenter(
    cartItems: ArrayList<CartItem>,
    defaultPaymentId: Int,
    model: CheckoutModel
) : BasePresenter<CheckoutModel, CheckoutView>(model) {

    fun validateDelivery() {
        model.orders[model.editOrderKey]?.let { order ->
            order.delivery?.let { delivery ->
                model.trackContent("${delivery.methodId},${delivery.serviceId}")
                // True only when the server lists non-empty delivery times for the chosen method
                // and service; a null anywhere in the chain gives false, so no interval is
                // required.
                val hasDeliveryTimes = (model.resultCheckout.orders[model.editOrderKey]?.deliveries?.get(delivery.methodId)?.services?.get(delivery.serviceId)?.deliveryTimes).isNullOrEmpty().not()
                // Checks run in order and only the first failure is shown: a courier order with no
                // street and no window gets the address error. Completion shows only when every
                // check passes and nothing is loading.
                when {
                    isDeliveryMethod("couriers", delivery.methodId) && (delivery.address?.street == null || delivery.address?.house == null) -> {
                        model.trackContext("address")
                        view?.showAddressError()
                    }
                    isDeliveryMethod("pickups", delivery.methodId) && delivery.pickupId == null -> {
                        model.trackContext("address")
                        view?.showAddressError()
                    }
                    hasDeliveryTimes && delivery.deliveryWindowKey == null -> {
                        model.trackContext("interval")
                        view?.showIntervalError()
                    }
                    isLoading() -> {
                        model.trackContext("loading")
                        view?.showLoadingMessage(R.string.checkout_loading)
                    }
                    else -> {
                        model.trackMessage("${delivery.methodId},${delivery.serviceId}")
                        view?.showDeliveryCompleted()
                    }
                }
            }
        }
    }

    fun selectDeliveryService(service: CheckoutOrdersResult.Order.Delivery.Service) {
        model.orders[model.editOrderKey]?.let {
            model.trackLabelCount("deliveryService", service.id)
            it.delivery.serviceId = service.id
            // Always overwritten, so a pickup from the previous service is dropped; null when the
            // new service has no pickups.
            it.delivery.pickupId = service.pickups?.values?.firstOrNull()?.id
            // Falls back from the service default to the first pickup's default, and is null if
            // neither is set.
            it.delivery.deliveryWindowKey = service.defaultDeliveryWindowKey ?: service.pickups?.values?.firstOrNull()?.defaultDeliveryWindowKey
            showDeliveryDetails()
            calculateOrders()
        }
    }

    fun selectDeliveryTime(orderKey: String?, deliveryTime: String) {
        // A null or unknown key skips the write, but the view still refreshes and orders are
        // recalculated.
        model.orders[orderKey]?.let {
            it.delivery?.deliveryWindowKey = deliveryTime
        }
        showDeliveryTimes()
        calculateOrders()
    }

    fun showDeliveryIntervals() {
        model.orders[model.editOrderKey]?.let { order ->
            order.delivery?.let { delivery ->
                if (delivery.deliveryWindowKey.isNullOrEmpty()) {
                    clearDeliveryWindow()
                } else {
                    // Finds the delivery day whose intervals contain the selected window; if none
                    // matches, nothing is shown.
                    model.resultCheckout.orders[model.editOrderKey]?.deliveries?.get(delivery.methodId)?.services?.get(delivery.serviceId)?.deliveryTimes?.find {
                        it.intervals.any { interval -> interval.deliveryWindowKey == delivery.deliveryWindowKey }
                    }?.let {
                        view?.showIntervals(model.editOrderKey!!, it.intervals)
                    }
                }
            }
        }
    }

    fun payDuplicateOrder() {
        // Set before confirming so the confirm step sees the flag.
        model.duplicate = true
        confirmOrdersClick()
    }

    fun saveFirstName(firstName: String) {
        // Strips characters with codes up to and including space, so control characters at both
        // ends go too.
        model.firstName = firstName.trim { it <= ' ' }
    }

    fun saveGpToken(token: String) {
        model.orders[model.googlePayOrderKey]?.let { it.gpToken = token }
        // Set even when no order matches googlePayOrderKey.
        model.confirmOrders = true
    }

    fun saveLastName(lastName: String) {
        model.lastName = lastName.trim { it <= ' ' }
    }

    init {
        i.a.a.b("#=# init $cartItems")
        model.trackCartItemsAdded(cartItems)
        model.cartItems = cartItems
        // Tracking has already run on the quantities as passed in; non-positive ones are raised to
        // 1 only afterwards.
        model.cartItems.filter { it.quantity <= 0 }.forEach {
            it.quantity = 1
        }
        // Zero or negative means no default and is stored as null.
        model.defaultPaymentId = if (defaultPaymentId > 0) defaultPaymentId else null
        restoreContactData()
    }

}
