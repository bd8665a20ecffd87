package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel

class CheckoutViewModel(
    private val dataRepository: DataRepository
) : BaseViewModel() {
    private var acceptTerms: Boolean? = null
    private lateinit var calculateResult: CheckoutCalculateResult
    private lateinit var currentOrderKey: String
    private val ordersByKey = HashMap<String, SaveOrdersRequest.Order>()
    private var localityAddresses = ArrayList<LocalityAddress>()
    private var appliedCoupon: String? = null
    private var lastName: String? = null
    private var lastUpdateTime: Long = 0L
    private var acceptTerms2: Boolean = false

    class RaiseToFloorInfo(
        val serviceRaiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor?,
        val raiseToFloor: RaiseToFloor?
    )

    // Builds one item per delivery service of the delivery method selected for the current order.
    private fun buildDeliveryOptions(): List<DeliveryItem.DeliveryServiceItem> {
        val items = mutableListOf<DeliveryItem.DeliveryServiceItem>()
        /**
         * Returns an empty list when the order, its calculation or the selected delivery method is
         * missing.
         */
        val saveOrderRequest = ordersByKey[currentOrderKey] ?: return items
        val deliveries = calculateResult.orders[currentOrderKey]?.deliveries ?: return items
        val delivery = deliveries.firstOrNull { it.method.id == saveOrderRequest.delivery.methodId } ?: return items

        val services = delivery.services ?: return items
        services.values.forEach { service ->
            val title = localityAddresses.first { it.mdmId == saveOrderRequest.cityMdmId }.title
            var warehouseAddress: String? = null
            if (saveOrderRequest.delivery.isCourier) {
                warehouseAddress = saveOrderRequest.delivery.address
                    ?.formatAddress(title)
            } else if (saveOrderRequest.delivery.isPickups) {
                val pickups = service.pickups
                warehouseAddress = pickups?.get(saveOrderRequest.delivery.pickupId)
                    ?.formatAddress(title)
            }

            val warehouseNote = service.warningText
            // Stays null when there are no delivery times. Otherwise it starts as an empty string
            // and only a matching window replaces it.
            var deliveryTime = service.deliveryTimes?.let {
                if (it.isEmpty()) null else ""
            }
            // Every scope is scanned, so if several scopes hold the selected window key, the last
            // one sets the text.
            service.deliveryTimes?.forEach { scope ->
                val timeWindow = scope.intervals.firstOrNull {
                    it.deliveryWindowKey == saveOrderRequest.delivery.deliveryWindowKey
                }
                if (timeWindow != null) {
                    deliveryTime = "${scope.title}, ${timeWindow.title}"
                }
            }

            // Asks for an address only when none was resolved above and the service does not
            // disable the address.
            val requireAddressFirst = warehouseAddress.isNullOrEmpty() && !service.disableAddress

            var raiseToFloor: RaiseToFloorInfo? = null
            var warningMessage: CheckoutCalculateResult.Order.Message? = null

            // Raise-to-floor state and its warning are attached only to the service already chosen
            // in the request; the others get null.
            if (saveOrderRequest.delivery.serviceId == service.id) {
                raiseToFloor = getRaiseToFloorState()
                warningMessage = calculateResult.orders[currentOrderKey]?.messages?.firstOrNull { msg ->
                    msg.type == "raise_to_floor"
                }
            }

            items += DeliveryItem.DeliveryServiceItem(
                service,
                warehouseAddress,
                warehouseNote,
                deliveryTime,
                service.iconType,
                saveOrderRequest.delivery.methodId,
                requireAddressFirst,
                raiseToFloor,
                warningMessage,
            )
        }

        return items
    }

    private fun setSelectedAddress(address: String) {
        appliedCoupon = address
        dataRepository.setPendingMessage(address)
    }

    private fun matchesServiceId(serviceId: Int, purchaseService: CalculateOrdersRequest.Purchase.Service) =
        purchaseService.serviceId == serviceId
}
