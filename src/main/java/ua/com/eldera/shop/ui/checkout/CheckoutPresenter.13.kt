/*
 * Handles the delivery step of checkout for the order that model.editOrderKey points at. The
 * presenter reads and writes shared state in the model: orders holds the user's choices, and
 * resultCheckout holds the last calculated options. The init block loads the cart and the
 * defaults. selectPickup, selectService and setDeliveryTime each write new ids into the order's
 * delivery and then recalculate. validateDelivery checks those ids against resultCheckout and
 * shows either the first error or the next step.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.ui.base.BasePresenter

// Choosing a pickup point, a delivery service and a delivery time, validating the delivery step,
// and the nested types those steps use.
// Members used here and declared elsewhere in the class:
//   private fun calculateOrders()
//   private fun restoreContactData()
//   private fun buildDeliveryMethods()
//   private fun loadDeliveryServices()
class CheckoutPresenter(
    cartProducts: ArrayList<CartProduct>,
    paymentId: Int,
    checkoutType: String,
    fingerprint: Fingerprint,
    model: CheckoutModel
) : BasePresenter<CheckoutModel, CheckoutView>(model) {

    // Raise-to-floor option of a delivery service together with the requested value and its message
    class RaiseToFloorInfo(
        val raiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?
    )

    class DeliveryOption(
        val method: CheckoutCalculateResult.Order.Delivery.Method,
        val title2: String?,
        val code: String?,
        val hint: String?,
        val serviceId2: Int?,
        val isSelected: Boolean
    )

    init {
        f.a.a.b("#=# init $cartProducts")
        model.trackCartProductsView(cartProducts)
        model.cartItems = cartProducts
        // Products without a positive quantity are counted as one item
        model.cartItems.filter { cartItem -> cartItem.quantity <= 0 }.forEach {
            it.quantity = 1
        }
        /**
         * Zero or negative ids become null, so 0 gives no default payment and 5 gives 5.
         */
        model.defaultPaymentId = paymentId.takeIf { it > 0 }
        restoreContactData()
    }

    fun selectPickup(pickupId: Int) {
        val order = model.orders[model.editOrderKey] ?: return
        order.delivery ?: return
        // Selecting the pickup that is already chosen returns here, before any tracking or
        // recalculation.
        if (order.delivery!!.pickupId != null && order.delivery!!.pickupId == pickupId) {
            return
        }

        model.trackDeliveryEvent(PARAM_PICKUP, pickupId.toString())

        val delivery = order.delivery!!
        delivery.pickupId = pickupId

        // Finds the calculated delivery with the same method type, then the first service whose
        // pickups contain this id. If no service has it, the service id, mdm id and window key
        // below all become null.
        val pickup = model.resultCheckout.orders[model.editOrderKey]
            ?.deliveries
            ?.firstOrNull { it.method.type == delivery.methodType }
            ?.services?.values
            ?.firstOrNull { it.pickups?.containsKey(pickupId) ?: false }
            ?.pickups
            ?.get(pickupId)

        val pickupService = pickup?.serviceId
        delivery.serviceId = pickupService
        delivery.pickupMdmId = pickup?.mdmId
        delivery.deliveryWindowKey = pickup?.defaultDeliveryWindowKey

        // Delivery methods are rebuilt and services reloaded before calculateOrders runs with the
        // new ids.
        buildDeliveryMethods()
        loadDeliveryServices()
        calculateOrders()
    }

    fun selectService(service: CheckoutCalculateResult.Order.Delivery.Service) {
        val order = model.orders[model.editOrderKey] ?: return
        model.trackDeliveryEvent(PARAM_DELIVERY_SERVICE, service.id.toString())
        order.delivery.serviceId = service.id
        // Takes the first pickup in the service's map, or null if the service has none, and falls
        // back to that pickup's default window key.
        order.delivery.pickupId = service.pickups?.values?.firstOrNull()?.id
        order.delivery.deliveryWindowKey = service.defaultDeliveryWindowKey
            ?: service.pickups?.values?.firstOrNull()?.defaultDeliveryWindowKey
        // The raise-to-floor choice is cleared so it is not kept when the service changes.
        order.delivery.raiseToFloor = null

        calculateOrders()
    }

    fun validateDelivery() {
        val order = model.orders[model.editOrderKey] ?: return
        val delivery = order.delivery ?: return
        // Joins the ids with a comma, e.g. method 3 and service 7 give "3,7", and a null id
        // appears as "null".
        val fullName = "${delivery.methodId},${delivery.serviceId}"

        model.trackContent(fullName)

        val resultDeliveryMethod =
            model.resultCheckout.orders[model.editOrderKey]?.deliveries?.firstOrNull { it.method.type == delivery.methodType }
        val resultDeliveryService = resultDeliveryMethod?.services?.get(delivery.serviceId)

        // The comparison with true turns a missing service or missing times into false.
        val hasDeliveryTimes = resultDeliveryService?.deliveryTimes?.isNotEmpty() == true
        // Only the first failing check is reported, in this order: address, pickup, time interval,
        // loading. A missing pickup is reported as an address error.
        if (delivery.isCourier && (delivery.address?.street == null || delivery.address?.house == null)) {
            model.trackContext(PARAM_ADDRESS)
            view?.showAddressError(delivery.methodType)
        } else if (delivery.isPickups && delivery.pickupId == null) {
            model.trackContext(PARAM_ADDRESS)
            view?.showAddressError(delivery.methodType)
        } else if (hasDeliveryTimes && delivery.deliveryWindowKey == null) {
            model.trackContext(PARAM_INTERVAL)
            view?.showIntervalError(delivery.methodType)
        } else if (isLoading()) {
            model.trackContext(PARAM_LOADING)
            view?.showMessage(R.string.checkout_loading)
        } else {
            model.trackContentEvent(fullName)
            view?.showNextStep()
        }
    }

    /**
     * A null or unknown orderKey changes nothing, but the methods are still rebuilt and the orders
     * recalculated.
     */
    fun setDeliveryTime(orderKey: String?, deliveryTime: String) {
        model.orders[orderKey]?.delivery?.deliveryWindowKey = deliveryTime
        buildDeliveryMethods()
        calculateOrders()
    }

    /**
     * Values passed to the model's tracking calls to say which delivery action or validation
     * failure happened.
     */
    companion object {
        private const val PARAM_LOADING = "loading"
        private const val PARAM_ADDRESS = "address"
        private const val PARAM_INTERVAL = "interval"
        private const val PARAM_PICKUP = "pickup"
        private const val PARAM_DELIVERY_SERVICE = "deliveryService"
    }
}
