package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly

class CheckoutViewModel(
    private val analytics: FirebaseAnalyticsTracker,
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val configurationsManager: ConfigurationsManager,
    private val gsonProvider: GsonProvider
): BaseViewModel() {
    data object ShowCertificateAlreadyAppliedDialog : Event
    data object ShowDeliveryPickupsFragment : Event

    data class ShowDeliveryAddressError(val serviceId: Int?) : Event

    private val acceptTermsState: MutableStateFlow<CheckoutState>
    private val eventFlow2: MutableStateFlow<CheckoutState2>
    private val deliveryAddressLiveData: LiveData<DeliveryAddress>
    private val eventsLiveData: LiveData<List<Pickup>>
    private val ordersByKey: HashMap<String, SaveOrdersRequest.Order>
    private var calculateResult: CheckoutCalculateResult
    private var localityAddresses: ArrayList<LocalityAddress>
    private var currentOrderKey: String
    // last selected pickup id, keyed by "methodId_serviceId"
    private var extraMap: HashMap<String, String>
    private val checkoutId: String
    private val fingerprint: Fingerprint

    // region delivery and calculate
    fun showDeliveryChoice() {
        val order = ordersByKey[currentOrderKey] ?: return
        val calculated = calculateResult.orders[currentOrderKey]
        val delivery = calculated?.deliveries?.firstOrNull { it.method.id == order.delivery.methodId }
        val service = delivery?.services?.get(order.delivery.serviceId)

        when {
            order.delivery.isPickups -> {
                val pickups = service?.pickups?.values?.map { Pickup(it.id, service.iconType, it.longitude, it.latitude, it.title ?: "", it.schedule, it.holidaySchedule, it.address, it.deliveryTimeText, it.deliveryCost, it.attributes, it.autonomous) }
                    ?: emptyList()
                // With no pickup points, a message is shown instead of an empty pickup screen.
                if (pickups.isNotEmpty()) {
                    dataRepository.setItems(pickups)
                    sendEvent(ShowDeliveryPickupsFragment)
                } else {
                    showMessageRes(R.string.text_checkout_no_pickup_points)
                }
            }
            order.delivery.isCourier -> {
                val city = localityAddresses.first { it.mdmId == order.cityMdmId }
                val address = DeliveryAddress(cityMdmId = order.cityMdmId, city = city.title)
                order.delivery.address?.let {
                    address.street = it.street
                    address.streetMdmId = it.streetMdmId
                    address.house = it.house
                    address.flat = it.flat ?: ""
                    address.postalCode = it.postalCode
                }

                // A postal code is requested when the test flag is on or the service needs one.
                sendEvent(ShowDeliveryAddressFragment(address, configurationsManager.testFlag || service?.needPostalCode == true))
            }
        }
    }

    fun getDeliveryAddressLiveData(): LiveData<DeliveryAddress> = deliveryAddressLiveData

    fun saveDeliveryAddress(deliveryAddress: DeliveryAddress) {
        val order = ordersByKey[currentOrderKey] ?: return
        order.delivery.run {
            address = CalculateOrdersRequest.Order.Delivery.Address().apply {
                streetMdmId = deliveryAddress.streetMdmId
                street = deliveryAddress.street ?: ""
                house = deliveryAddress.house
                flat = deliveryAddress.flat
                postalCode = deliveryAddress.postalCode
            }
        }
        // Options are rebuilt and copied to seller orders before calculateOrders runs.
        eventFlow2.update { it.copy(servicesItems = buildDeliveryOptions()) }
        copyDeliveryToSellerOrders(order)
        calculateOrders()
    }

    fun clearRaiseToFloor2() {
        // Recalculates only if some order had an unavailable raise-to-floor. Orders with a null or
        // available value are left as they are.
        if (ordersByKey.values.any { it.delivery.raiseToFloor?.available == false }) {
            ordersByKey.values.forEach {
                if (it.delivery.raiseToFloor?.available == false) {
                    it.delivery.raiseToFloor = null
                }
            }
            calculateOrders()
        }
    }

    fun getPickupLiveData(): LiveData<List<Pickup>> = eventsLiveData

    fun showDeliveryTimes(orderKey: String) {
        val order = ordersByKey[orderKey] ?: return
        val delivery = order.delivery

        // Delivery times need a destination, so if neither a pickup nor an address is set, an
        // error is raised for the service instead.
        if (delivery.pickupId == null && delivery.address == null) {
            sendEvent(ShowDeliveryAddressError(delivery.serviceId))
            return
        }

        val calculated = calculateResult.orders[orderKey]
        val service = calculated?.deliveries?.firstOrNull { it.method.id == delivery.methodId }?.services?.get(delivery.serviceId)

        // When the service or its times are missing, no dialog is sent.
        service?.deliveryTimes?.let { times ->
            sendEvent(ShowDeliveryDatesDialog(orderKey, times))
        }
    }

    fun setEmail2(email: String) {
        ordersByKey[currentOrderKey]?.delivery?.run {
            this.email = email
        }
        showCheckoutOrders()
    }

    fun selectDeliveryMethod(methodId: Int) {
        val order = ordersByKey[currentOrderKey] ?: return
        val calculated = calculateResult.orders[currentOrderKey]
        calculated?.deliveries?.firstOrNull { it.method.id == methodId }?.let { deliveryResult ->
            val service = deliveryResult.services.values.minByOrNull { it.order }
            order.delivery.run {
                this.methodId = deliveryResult.method.id
                serviceId = service?.id

                // Restores the pickup last chosen for this method and service pair, keyed as
                // "methodId_serviceId" (method 3, service 7 gives "3_7"). Inside run, serviceId is
                // the one just assigned. If nothing was stored, or the stored id is not in this
                // service's pickups, the first pickup is used.
                val lastSelectedPickupId = extraMap["${deliveryResult.method.id}_$serviceId"]
                val pickups = service?.pickups
                val currentPickup = pickups?.get(lastSelectedPickupId) ?: pickups?.values?.firstOrNull()

                pickupId = currentPickup?.id
                deliveryWindowKey = currentPickup?.defaultDeliveryWindowKey
                // Raise-to-floor is cleared whenever the method changes, so a choice made for the
                // previous method is not carried over.
                raiseToFloor = null
            }
            // Logged as "methodMdmId/serviceMdmId". With no service the suffix is empty, so method
            // 12 logs "12/".
            analytics.logAddShippingInfo("${deliveryResult.method.mdmId}/${service?.mdmId ?: ""}", calculated.purchases)
        }
        copyDeliveryToSellerOrders(order)
        calculateOrders()
    }

    fun setPhone2(phone: String) {
        ordersByKey[currentOrderKey]?.delivery?.run {
            this.phone = digitsOnly(phone)
        }
        showCheckoutOrders()
    }


    fun selectPickup(pickupId: String) {
        val order = ordersByKey[currentOrderKey] ?: return
        // Reselecting the current pickup does nothing, which avoids a recalculation.
        if (order.delivery.pickupId != pickupId) {
            order.delivery.pickupId = pickupId
            // Remembered so that a later selectDeliveryMethod for the same method and service
            // brings this pickup back.
            extraMap["${order.delivery.methodId}_${order.delivery.serviceId}"] = pickupId
            val currentPickup = calculateResult.orders[currentOrderKey]?.deliveries?.firstOrNull { it.method.id == order.delivery.methodId }?.services?.get(order.delivery.serviceId)?.pickups?.get(pickupId)
            // Reset to the pickup's default window. It is null when the pickup is not found in the
            // last calculate result.
            order.delivery.deliveryWindowKey = currentPickup?.defaultDeliveryWindowKey
            eventFlow2.update { it.copy(methods = getDeliveryMethods(), methodId = order.delivery.methodId, servicesItems = buildDeliveryOptions(), serviceId = order.delivery.serviceId) }
            copyDeliveryToSellerOrders(order)
            calculateOrders()
        }
    }
    // endregion

    fun setProgressVisible(visible: Boolean) {
        acceptTermsState.value.setProgressVisible(visible)
    }
}
