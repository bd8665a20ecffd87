/*
 * Drives the checkout screen: it validates contact fields, lets the user choose a delivery method,
 * service and pickup point for one order, and pushes the results to the view. The delivery calls
 * share state on the model: resultCheckout holds the options available per order, orders holds the
 * user's choices, and editOrderKey marks the order being edited. onDeliveryEdit sets editOrderKey,
 * so it has to run before the setters and refreshDeliveryOptions, which act on the order under
 * that key. The setters that change a choice end in calculateOrders or updateOrders.
 */
package ua.com.eldera.shop.ui.checkoutxl

import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.CheckoutDataResult
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.model.DeliveryAddress
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutPresenter : BasePresenter<CheckoutModel, ICheckoutView>() {

    /**
     * Collects one code for each failed check, shows each error on the view, and returns true only
     * when no code was added; a missing city plus an empty first name gives
     * "city,first_name_empty".
     */
    suspend fun validateContactData(): Boolean = withScope {
        model.run {
            ArrayList<String>().run {
                if (localityAddress == null) {
                    add("city")
                    view?.showCityError()
                }

                when {
                    // An empty name and a name that fails the pattern give different codes, and at
                    // most one of them is added for each name.
                    firstName.isEmpty() -> {
                        add("first_name_empty")
                        view?.showFirstNameError(R.string.required_field)
                    }
                    !validateByPattern("user_name", firstName) -> {
                        add("first_name")
                        view?.showFirstNameError(R.string.common_error_first_name)
                    }
                }

                when {
                    lastName.isEmpty() -> {
                        add("last_name_empty")
                        view?.showLastNameError(R.string.required_field)
                    }
                    !validateByPattern("user_name", lastName) -> {
                        add("last_name")
                        view?.showLastNameError(R.string.common_error_first_name)
                    }
                }

                // An invalid phone skips the server check, and the failure is split further: a
                // 17-character number starting with "+380 0" gets extra_zero_in_phone.
                if (!validateByPattern("user_phone", phone)) {
                    add(when {
                        phone.isEmpty() -> "empty_phone"
                        phone.length == 17 && phone.startsWith("+380 0") -> "extra_zero_in_phone"
                        else -> "phone"
                    })
                    view?.showPhoneError(R.string.contact_data_invalid_phone)
                } else if (!isRequestRunning) {
                    view?.showProgress()
                    // Progress is hidden before the result is read; any non-Success result or
                    // missing data gives null, which is reported as error_check_phone.
                    val isExist = checkUserExists(phone.normalizePhone()).run {
                        view?.showProgress(false)
                        (this as? ApiResult.Success)?.data?.userExist
                    }
                    if (isExist == null) {
                        add("error_check_phone")
                        showError(R.string.request_failure)
                    } else if (isExist) {
                        add("already_registered")
                        view?.showAlreadyRegistered(phone)
                    }
                }

                // contactErrors is written only when there are errors, so a run that passes leaves
                // the earlier value as it was.
                if (isNotEmpty()) model.contactErrors = joinToString(",")
                isEmpty()
            }
        }
    }

    /**
     * Rebuilds the view for the edited order's current method: it shows a pickup list or a
     * prefilled courier address, then shows the delivery times.
     */
    fun refreshDeliveryOptions() {
        model.run {
            orders[editOrderKey]?.apply {
                delivery?.run {
                    when {
                        isDeliveryType("pickups", methodId) -> {
                            // The pickups come from the chosen method and service of the edited
                            // order and are sorted so that isDefault pickups come last.
                            val pickups = resultCheckout.orders[editOrderKey]
                                    ?.deliveries?.get(methodId)
                                    ?.services?.get(serviceId)
                                    ?.pickups?.values
                                    ?.sortedWith(PickupOrderComparator())
                            if (pickups.isNullOrEmpty()) {
                                showError(R.string.delivery_no_pickups)
                            } else {
                                // Each pickup is copied into the view's pickup type, with latitude
                                // and longitude packed as two strings in the latitude array.
                                pickups.map {
                                    CheckoutDataResult.Order.Pickups.Pickup(it.id,
                                            latitude = arrayOf(it.latitude.toString(), it.longitude.toString()),
                                            address = it.address,
                                            schedule = it.schedule)
                                }.run { view?.showPickups(this) }
                            }
                        }
                        // For couriers, a new address is built from the locality and filled with
                        // the street, house and flat already on the delivery, so the form reopens
                        // prefilled.
                        isDeliveryType("couriers", methodId) -> localityAddress?.apply {
                            DeliveryAddress(id, mdmId, title).apply {
                                this.methodId = delivery.methodId
                                this.serviceId = delivery.serviceId
                                delivery.address?.let {
                                    this.street = it.street
                                    this.streetId = it.streetId
                                    this.streetMdmId = it.streetMdmId
                                    this.house = it.house
                                    this.flat = it.flat
                                }

                                trackPageLabel("CheckoutDelivery", "addAddress")
                                view?.showCourierAddress(this)
                            }
                        }
                    }

                    // Runs after either branch, and also when the method is neither pickups nor
                    // couriers.
                    showDeliveryTimes()
                }
            }
        }
    }

    /**
     * editOrderKey is set only when the order exists, and later setters depend on it.
     */
    fun onDeliveryEdit(orderKey: String) {
        model.run {
            orders[orderKey]?.run {
                editOrderKey = orderKey
                model.logNonFatal("onDeliveryClick")

                // Method 8 opens only the phone and email editors that its service flags ask for;
                // if no service is found, nothing is shown.
                when (delivery.methodId) {
                    8 -> {
                        (resultCheckout.orders[orderKey]?.deliveries?.get(delivery.methodId)
                                ?.services?.get(delivery.serviceId))?.apply {
                            trackPageLabel("CheckoutOrderInfo", "editDeliveryContact")
                            if (needPhone) view?.showPhoneEdit(delivery.phone)
                            if (needEmail) view?.showEmailEdit(delivery.email)
                        }
                    }
                    else -> {
                        trackPageLabel("CheckoutOrderInfo", "editDelivery")
                        view?.showDeliveryEdit()
                    }
                }
            }
        }
    }

    fun showDeliveryTimes(orderKey: String?) {
        model.run {
            orders[orderKey]?.run {
                delivery?.run {
                    // While an order is being edited and neither a pickup nor an address is
                    // chosen, the user is asked for an address instead of being shown times.
                    if (editOrderKey != null && pickupId == null && address == null) {
                        trackContext("address_first")
                        view?.showAddressRequired()
                    } else {
                        (resultCheckout.orders[orderKey]?.deliveries?.get(delivery.methodId)
                                ?.services?.get(delivery.serviceId))?.apply {
                            deliveryTimes?.let { view?.showDeliveryTimesFor(orderKey!!, it) }
                        }
                    }
                }
            }
        }
    }

    fun setDeliveryEmail(email: String) {
        // updateOrders runs even when no edited order or delivery was found.
        model.orders[model.editOrderKey]?.delivery?.run { this.email = email }
        updateOrders()
    }

    fun setDeliveryMethod(id: Int) {
        model.run {
            trackLabelCount("deliveryMethod", id)
            orders[editOrderKey]?.run {
                (resultCheckout.orders[editOrderKey]?.deliveries?.get(id))?.let {
                    // Services are ordered with isDefault first, and the first one becomes the
                    // choice; with no services, the service, pickup and window all become null.
                    val services = it.services.values.toList().sortedWith(DeliveryServiceOrderComparator())
                    delivery.methodId = id
                    delivery.serviceId = services.firstOrNull()?.id
                    delivery.pickupId = services.firstOrNull()?.pickups?.values?.firstOrNull()?.id
                    // The window key prefers the first pickup's default and falls back to the
                    // service's default.
                    delivery.deliveryWindowKey = services.firstOrNull()?.pickups?.values?.firstOrNull()?.defaultDeliveryWindowKey ?: services.firstOrNull()?.defaultDeliveryWindowKey
                    showDeliveryServices()
                    calculateOrders()
                }
            }
        }
    }

    fun setDeliveryPhone(phone: String) {
        model.orders[model.editOrderKey]?.delivery?.run { this.phone = phone.normalizePhone() }
        updateOrders()
    }

    fun setPickupPoint(id: Int) {
        model.orders[model.editOrderKey]?.delivery?.apply {
            // Picking the pickup that is already selected does nothing, so no tracking and no
            // recalculation happen.
            if (pickupId == null || pickupId != id) {
                model.trackLabelCount("pickup", id)
                pickupId = id
                pickupMdmId = model.resultCheckout.orders[model.editOrderKey]
                        ?.deliveries?.get(methodId)
                        ?.services?.get(serviceId)
                        ?.pickups?.get(id)?.mdmId
                // If the pickup is missing from the result, both the mdm id and the window key
                // become null.
                deliveryWindowKey = model.resultCheckout.orders[model.editOrderKey]
                        ?.deliveries?.get(methodId)
                        ?.services?.get(serviceId)
                        ?.pickups?.get(id)?.defaultDeliveryWindowKey
                calculateOrders()
            }
        }
    }

    override fun onUserChanged(user: User) {
        super.onUserChanged(user)
        Timber.d("#=# onUserChanged ${user.id}")
        // The session is reset only for a different user id: it is cleared first, then contact
        // data and checkout state are restored and resumed.
        if (user.id != model.userId) {
            Timber.d("#=# onUserChanged CHANGED")
            clearSession()
            restoreContactData()
            onResumeContactData()
            onResumeCheckout()
        }
    }

    /**
     * The comparison is reversed, so services with isDefault sort first; sortedWith is
     * stable, so ties keep the map's order.
     */
    private class DeliveryServiceOrderComparator : Comparator<CheckoutOrdersResult.Order.Delivery.Service> {
        override fun compare(o1: CheckoutOrdersResult.Order.Delivery.Service, o2: CheckoutOrdersResult.Order.Delivery.Service) = o2.isDefault.compareTo(o1.isDefault)
    }

    /**
     * Boolean ordering puts false before true: pickups with isDefault come after the others.
     */
    private class PickupOrderComparator : Comparator<CheckoutOrdersResult.Order.Delivery.Service.Pickup> {
        override fun compare(o1: CheckoutOrdersResult.Order.Delivery.Service.Pickup, o2: CheckoutOrdersResult.Order.Delivery.Service.Pickup) = o1.isDefault.compareTo(o2.isDefault)
    }
}
