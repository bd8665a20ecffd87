/*
 * Holds checkout state for a cart split into several orders and turns it into display data for the
 * order being edited. Orders being edited live in orders2, and calculateResult holds the
 * calculated deliveries, services and messages under the same keys; the builders read both through
 * currentOrderKey. The lateinit fields must be assigned before any builder or check runs, or
 * reading them throws UninitializedPropertyAccessException. The nested event classes carry data to
 * the screen as BaseViewModel events.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.lifecycle.LiveData
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.formatPattern
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutViewModel(
    private val dataManager: DataManager,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager
) : BaseViewModel() {
    private val viewStateFlow: kotlinx.coroutines.flow.h<ViewState>
    val viewState: LiveData<ViewState>
    private var currentOrderPosition = 0
    /**
     * Uses the same keys as calculateResult.orders; if currentOrderKey has no entry here, the
     * builders return an empty list or null.
     */
    private val orders2 = HashMap<String, SaveOrdersRequest.Order>()
    private var bonuses: CheckoutCalculateResult.Bonuses? = null
    private lateinit var calculateResult: CheckoutCalculateResult
    private lateinit var localityAddresses: ArrayList<LocalityAddress>
    private lateinit var couponCode: String
    private lateinit var firstName: String
    private lateinit var lastName: String
    private lateinit var phone: String
    private lateinit var currentOrderKey: String

    class ShowRequiredDelivery : BaseViewModel.Event

    class ShowEmptyCart : BaseViewModel.Event

    data class ShowNeedDeliveryDateIntervalsDialog(val orderPosition: Int, val orderKey: String) : BaseViewModel.Event

    data class ShowPremiumRecommendationInfo(val orderPremium: CheckoutCalculateResult.Order.OrderPremium) : BaseViewModel.Event

    class RaiseToFloorData(
        val raiseToFloorService: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val raiseToFloor: RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?
    )

    data class ShowNoMonobankUserDialog(val message: String) : BaseViewModel.Event

    data class ShowPayOnline(val processing: SaveOrdersResult.Order.Processing) : BaseViewModel.Event

    private fun buildRecipients() = ArrayList<DeliveryRecipient>().apply {
        // Add new recipient on first position.
        add(DeliveryRecipient(0, lastName, firstName, couponCode, phone))
        // Add current recipients.
        addAll(userManager.user.recipients)
    }

    /**
     * Builds one item per delivery method of the current order. The address, warning and date-time
     * come only from the selected method and service, so every item carries the same values.
     * Returns an empty list when the order or its calculated deliveries are missing.
     */
    private fun buildDeliveryOptions(): List<CheckoutEvent.DeliveryMethodItem> {
        val result = emptyList<CheckoutEvent.DeliveryMethodItem>()
        val order = orders2[currentOrderKey] ?: return result
        val deliveries = calculateResult.orders[currentOrderKey]?.deliveries ?: return result
        val methods = deliveries.map { it.method }
        val delivery = deliveries.find { it.method.type == order.delivery.methodType }
        val service = delivery?.services?.get(order.delivery.serviceId)
        // Throws NoSuchElementException when no loaded locality has the order's city mdmId.
        val cityTitle = localityAddresses.first { it.mdmId == order.cityMdmId }.title
        val address = when {
            order.delivery.isCourier -> order.delivery.address?.formatAddress(cityTitle)
            order.delivery.isPickups -> service?.pickups?.get(order.delivery.pickupId)?.formatAddress(cityTitle)
            else -> null
        }
        val warningText = service?.warningText
        val hasDeliveryDateTime = service?.deliveryTimes?.isNotEmpty() ?: false
        // Empty until a matching interval is found; null when the service has no delivery times.
        var deliveryDateTime: String? = if (hasDeliveryDateTime) ""
        else null
        // Each match overwrites the previous one, so the last delivery time holding the window key
        // wins; for example, if two days both list the key, the later day in the list is shown.
        service?.deliveryTimes?.forEach { deliveryTime ->
            val deliveryDateInterval = deliveryTime.intervals.find {
                it.deliveryWindowKey == order.delivery.deliveryWindowKey
            }
            if (deliveryDateInterval != null) deliveryDateTime = "${deliveryTime.title}, ${deliveryDateInterval.title}"
        }

        return mutableListOf<CheckoutEvent.DeliveryMethodItem>().apply {
            methods.forEach { method ->
                val useChooseService = (deliveries.find { it.method.type == method.type }?.services?.size ?: 0) > 1
                add(
                    CheckoutEvent.DeliveryMethodItem(
                        method, address, warningText, deliveryDateTime, order.delivery.serviceId, useChooseService
                    )
                )
            }
        }
    }

    /**
     * Returns the services of the current order's method sorted ascending by their order value.
     * The list is empty when the current delivery is not courier or when no calculated deliveries
     * exist for the key.
     */
    private fun buildCourierServices(): List<CheckoutCalculateResult.Order.Delivery.Service> {
        val services = ArrayList<CheckoutCalculateResult.Order.Delivery.Service>()

        val delivery = orders2[currentOrderKey]?.delivery.takeIf { it?.isCourier == true } ?: return services
        val deliveries = calculateResult.orders[currentOrderKey]?.deliveries ?: return services
        deliveries.find { it.method.type == delivery.methodType }?.services?.apply {
            services.addAll(values.sortedBy { it.order })
        }
        return services
    }

    /**
     * Returns null unless the selected service of the current method has a raise-to-floor option.
     * The "raise_to_floor" message may still be null.
     */
    private fun buildRaiseToFloorInfo(): RaiseToFloorData? {
        val delivery = orders2[currentOrderKey]?.delivery ?: return null
        val raiseToFloorService = calculateResult.orders[currentOrderKey]?.deliveries
            ?.find { it.method.type == delivery.methodType }
            ?.services?.get(delivery.serviceId)?.raiseToFloor ?: return null

        val message = calculateResult.orders[currentOrderKey]?.messages?.get("raise_to_floor")
        return RaiseToFloorData(raiseToFloorService, delivery.raiseToFloor, message)
    }

    /**
     * Looks up each field's value in data by field name, so a field absent from data is checked
     * with null. Returns false at the first rejected field, and an empty field list passes.
     */
    private fun validateAdditionalFields(additionalFields: List<AdditionalField>, data: HashMap<String, String>): Boolean {
        if (additionalFields.isEmpty()) return true
        additionalFields.forEach {
            val dataValue = data[it.name]
            f.a.a.b("isValid: %s %s %s %b", it.name, dataValue, it.pattern?.formatPattern(), it.isValid(dataValue))
            if (!it.isValid(dataValue)) return false
        }
        return true
    }

    /**
     * The checks short-circuit from left to right, so the phone is normalized only when both names
     * match the "user_name" pattern.
     */
    private fun hasInvalidCheckoutData(): Boolean =
        !configurationsManager.matchesPattern("user_name", lastName)
            || !configurationsManager.matchesPattern("user_name", firstName)
            || !configurationsManager.matchesPattern("user_phone", phone.normalizePhone())
            || localityAddresses.isEmpty()
            || isGuest

}
