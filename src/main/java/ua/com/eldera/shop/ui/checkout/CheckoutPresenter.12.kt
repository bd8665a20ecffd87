/*
 * Handles checkout screen actions by editing the per-order request state in model.orders and
 * checking each choice against the last calculation result in model.resultCheckout. Delivery
 * choices are checked by a lookup chain: the result order, then its delivery whose method type
 * matches, then the service at serviceId, then the pickup at pickupId. editDelivery stores the
 * order being edited in model.editOrderKey, and the delivery setters below act on that key, doing
 * nothing when no order matches it. Contact-only setters call buildOrders, while method, address
 * and coupon changes call calculateOrders.
 */
package ua.com.eldera.shop.ui.checkout

import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.util.ext.formatPhone

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {

    companion object

    //region Interactions
    fun propagateOrderSettings(orderKey: String) {
        // Copies the source order's choices to every other order, but only where that order's
        // calculation result offers them. Additional field values are merged key by key into the
        // destination map, overwriting equal keys, and only when both maps exist.
        model.orders[orderKey]?.let { sourceOrder ->
            model.orders.filter { it.key != orderKey }.values.forEach { destOrder ->
                val rOrder = model.resultCheckout.orders[destOrder.key]
                // Payment is copied only when the destination's result lists the same payment id.
                // For example, source payment 3 reaches another order only if that order's
                // payments contain id 3.
                if (rOrder?.payments?.firstOrNull { it.id == sourceOrder?.payment?.id } != null) {
                    destOrder.payment.id = sourceOrder.payment.id
                    destOrder.payment.email = sourceOrder.payment.email
                }
                (model.additionalFieldsValues[sourceOrder.key] as HashMap<String, String>?)?.entries?.forEach { (key, value) ->
                    (model.additionalFieldsValues[destOrder.key] as HashMap<String, String>?)?.set(key, value)
                }

                val rDelivery = model.resultCheckout.orders[destOrder.key]?.deliveries?.find { it.method.type == sourceOrder.delivery.methodType }
                // When the destination has no method of the same type or no service at the source
                // serviceId, return@forEach moves on to the next order and leaves this order's
                // delivery as it was.
                val rService = rDelivery?.services?.get(sourceOrder.delivery.serviceId) ?: return@forEach

                destOrder.delivery.methodId = sourceOrder.delivery.methodId
                destOrder.delivery.methodType = sourceOrder.delivery.methodType
                destOrder.delivery.serviceId = sourceOrder.delivery.serviceId

                // A courier delivery carries its address, delivery window and floor-raising
                // option, but no pickup point.
                if (!sourceOrder.delivery.isPickups && sourceOrder.delivery.isCourier) {
                    destOrder.delivery.address = sourceOrder.delivery.address
                    destOrder.delivery.deliveryWindowKey = sourceOrder.delivery.deliveryWindowKey
                    destOrder.delivery.raiseToFloor = sourceOrder.delivery.raiseToFloor
                    return@forEach
                }
                // A pickup point is copied only if the destination's service lists that pickup id.
                // Otherwise the method and service set above stay changed, and the pickup id and
                // window stay as they were.
                if (sourceOrder.delivery.isPickups && rService.pickups?.get(sourceOrder.delivery.pickupId) != null) {
                    destOrder.delivery.pickupId = sourceOrder.delivery.pickupId
                    destOrder.delivery.pickupMdmId = sourceOrder.delivery.pickupMdmId
                    destOrder.delivery.deliveryWindowKey = sourceOrder.delivery.deliveryWindowKey
                    return@forEach
                }
            }
        }

        // Both calls run even when orderKey matches no order, so nothing is copied.
        buildOrders()
        calculateOrders()
    }

    /**
     * coupon is the current title and newCoupon the edited one. An empty current title adds a
     * coupon. Two non-empty titles rename it and reset its discount to 0 until recalculation. An
     * empty new title removes every coupon with the current title.
     */
    fun onCouponChanged(coupon: String, newCoupon: String) {

        when {
            coupon.isEmpty() -> {
                model.trackPageView("CheckoutOrderInfo", "applyPromocode")
                model.resultCheckout.coupons.add(CheckoutCalculateResult.Coupon(title = newCoupon))
            }
            newCoupon.isNotEmpty() -> {
                model.trackPageView("CheckoutOrderInfo", "applyPromocode")
                model.resultCheckout.coupons.find { it.title == coupon }?.let {
                    it.title = newCoupon
                    it.totalDiscount = 0
                }
            }
            else -> {
                model.trackPageView("CheckoutOrderInfo", "deletePromocode")
                model.resultCheckout.coupons.removeAll { it.title == coupon }
                // Clears the model's promo code only when it is the coupon being removed.
                if (model.promoCode == coupon) model.applyPromoCode(null)
            }
        }

        // Adding another coupon stays allowed while the count is under the maximum. For example,
        // with a maximum of 2 and one coupon, the flag is true.
        view?.showCoupons(model.resultCheckout.coupons, model.resultCheckout.coupons.size < model.resultCheckout.maxCouponsCount)

        calculateOrders()
    }

    fun applyCoupon(coupon: String) {
        model.trackPageView("CheckoutOrderInfo", "promocode")
        when {
            // The loading check comes first, so a coupon is rejected as "loading" even when
            // bonuses are also set.
            isLoading() -> {
                model.trackPromoError("loading", coupon)
                view?.showLoading(R.string.checkout_loading)
            }
            // Any positive money or instant bonus blocks promo codes.
            model.bonuses.money > 0 || model.bonuses.instant > 0 -> {
                model.trackPromoError("bonusesExist", coupon)
                showError(R.string.checkout_error_using_promo_code_with_bonuses)
            }
            else -> view?.showPromoCodeDialog(coupon)
        }
    }

    fun showDeliveryPoints() {
        val order = model.orders[model.editOrderKey]
        order?.delivery?.let { delivery ->
            if (delivery.isPickups) {
                val rDelivery = model.resultCheckout.orders[model.editOrderKey]
                        ?.deliveries
                        ?.firstOrNull { it.method.type == delivery.methodType }
                // Collects the pickups of every service of the matched method into one flat list.
                // Services without pickups contribute nothing.
                var pickups = rDelivery
                        ?.services
                        ?.values
                        ?.map { ArrayList(it.pickups?.values ?: emptyList()) }
                        ?.flatMap { it.toList() }
                // pickups is null when the result has no such order or no method of the delivery's
                // type.
                if (pickups == null || pickups.isEmpty()) {
                    showError(R.string.delivery_no_pickups)
                } else {
                    view?.showPickups(pickups)
                }
            }
            if (delivery.isCourier) {
                // Nothing is shown when no locality address is set. The form starts from the
                // locality and is prefilled with the street, house and flat already chosen, and a
                // null flat becomes an empty string.
                model.localityAddress?.let { localityAddress ->
                    val address = DeliveryAddress(
                            localityId = localityAddress.id,
                            mdmId = localityAddress.mdmId,
                            title = localityAddress.title
                    )
                    delivery.address?.let {
                        address.street = it.street
                        address.streetMdmId = it.streetMdmId
                        address.house = it.house
                        address.flat = it.flat.orEmpty()
                    }

                    model.trackPageView("CheckoutDelivery", "addAddress")
                    view?.showAddAddress(address)
                }
            }
        }
    }

    fun saveDeliveryAddress(deliveryAddress: DeliveryAddress) {
        model.trackPageView("CheckoutDelivery", "saveAddress")
        model.orders[model.editOrderKey]?.delivery?.let { delivery ->
            delivery.address = CalculateOrdersRequest.Order.Delivery.Address().apply {
                streetMdmId = deliveryAddress.streetMdmId
                street = deliveryAddress.street.orEmpty()
                house = deliveryAddress.house
                flat = deliveryAddress.flat
            }
            calculateOrders()
        }
    }

    override fun onUserChanged(user: User) {
        super.onUserChanged(user)
        Timber.d("#=# onUserChanged ${user.id}")
        // The loading state, contact restore and return run only when the user id differs from the
        // one held by the model.
        if (user.id != model.userId) {
            Timber.d("#=# onUserChanged CHANGED")
            setLoading()
            restoreContactData()
            onResumeContactData()
            onCheckoutBack()
        }
    }
    //endregion

    fun editDelivery(orderKey: String) {
        val order = model.orders[orderKey] ?: return
        // Stored so that the delivery setters below know which order they change.
        model.editOrderKey = orderKey
        model.logFirebaseDescription("onDeliveryClick")
        when (order.delivery.methodId) {
            // for this method only the delivery contacts are edited
            8 -> {
                val rDelivery = model.resultCheckout.orders[orderKey]?.deliveries?.find { it.method.type == order.delivery.methodType }
                // Nothing is shown when the result has no matching service.
                val rService = rDelivery?.services?.get(order.delivery.serviceId) ?: return
                model.trackPageView("CheckoutOrderInfo", "editDeliveryContact")
                // The phone and email prompts are independent, so a service may show both or
                // neither.
                if (rService.needPhone) view?.showPhoneInput(order.delivery.phone)
                if (rService.needEmail) view?.showEmailInput(order.delivery.email)
            }
            else -> {
                model.trackPageView("CheckoutOrderInfo", "editDelivery")
                view?.showDeliveryMethods()
            }
        }
    }

    fun showDeliveryTimes(orderKey: String?) {
        val order = model.orders[orderKey]
        order?.delivery?.let { delivery ->
            if (model.editOrderKey != null && delivery.pickupId == null && delivery.address == null) {
                // The address-first event fires when an order is being edited and neither a pickup
                // point nor an address is chosen yet. Delivery times are then not shown.
                model.trackContext("address_first")
                view?.showAddressRequired(delivery.methodType)
            } else {
                val rDelivery = model.resultCheckout.orders[orderKey]
                        ?.deliveries
                        ?.firstOrNull { it.method.type == delivery.methodType }
                val rService = rDelivery?.services?.get(delivery.serviceId) ?: return
                rService.deliveryTimes?.let {
                    view?.showDeliveryTimes(orderKey!!, it)
                }
            }
        }
    }

    fun setDeliveryEmail(email: String) {
        model.orders[model.editOrderKey]?.delivery?.email = email
        buildOrders()
    }

    /**
     * Resets the edited order to the defaults of the chosen method. Services are sorted by id and
     * the first is taken, so ids 5 and 2 give service 2. The window comes from that service's
     * first pickup and falls back to the service's own default, and the floor option is cleared.
     */
    fun selectDeliveryMethod(methodType: String) {
        model.trackDeliveryEvent("deliveryMethodType", methodType)
        model.orders[model.editOrderKey]?.let { order ->
            val rOrder = model.resultCheckout.orders[model.editOrderKey]
            val rDelivery = rOrder?.deliveries
                    ?.find { it.method.type == methodType }
                    ?: return

            val deliveryServices = rDelivery.services.values.toList().sortedBy { it.id }

            order.delivery.methodId = rDelivery.method.id
            order.delivery.methodType = methodType
            order.delivery.serviceId = deliveryServices.firstOrNull()?.id
            order.delivery.pickupId = deliveryServices.firstOrNull()?.pickups?.values?.firstOrNull()?.id
            order.delivery.deliveryWindowKey = deliveryServices.firstOrNull()?.pickups?.values?.firstOrNull()?.defaultDeliveryWindowKey ?: deliveryServices.firstOrNull()?.defaultDeliveryWindowKey
            order.delivery.raiseToFloor = null

            // Delivery services are reloaded before the order is recalculated.
            loadDeliveryServices()
            calculateOrders()
        }
    }

    fun setDeliveryPhone(phone: String) {
        // The phone is normalised with formatPhone before it is stored. The orders are only
        // rebuilt, not recalculated.
        model.orders[model.editOrderKey]?.delivery?.phone = formatPhone(phone)
        buildOrders()
    }
}
