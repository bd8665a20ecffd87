/*
 * Keeps the state of a checkout that can hold several orders. Each order's save request sits in
 * `orders` under its order key, and the last calculation result, `calculateResult`, lists the
 * delivery methods, services and pickups for each key. Delivery setters change an order's delivery
 * in place, then either re-render through showCheckoutOrders or recalculate through
 * calculateOrders. The setDelivery* methods act on whatever currentOrderKey holds, which
 * editDelivery sets, so editDelivery must run first. One-shot screen requests go out as Event
 * values on eventSource, and option lists for the delivery screen go out through eventFlow.
 */
package ua.com.eldera.shop.screen.checkout

import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutViewModel(
    private val userManager: UserManager,
    private val firebaseManager: FirebaseManager,
    private val analyticsManager: AnalyticsManager,
) : BaseViewModel() {

    /**
     * Pairs the calculated raise-to-floor service with the user's chosen option, which may be
     * null, and an optional message from the calculation.
     */
    class RaiseToFloorData(
        val raiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val selectedRaiseToFloor: RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?,
    )

    private val stateFlow = MutableStateFlow(CheckoutState())
    private val eventFlow = MutableStateFlow(CheckoutEvent())
    private val alerts = MutableStateFlow(CheckoutAlert())

    /**
     * Entries are changed in place by the setters below, so every later read of an order sees
     * those changes.
     */
    private val orders = HashMap<String, SaveOrdersRequest.Order>()

    private var calculateResult = CheckoutCalculateResult()

    private var orderId: Int? = null
    private var orderPosition: Int = 0
    private var orderSeller: String? = null

    private var recipientMigrationRequired: Boolean? = null
    private var couponCode: String? = null

    private var evoCards: ArrayList<EvoCard>? = null
    private var isInputCodeEnabled = false
    private var selectedCardPosition = 0

    class ShowPaymentMethodsError : Event

    class ShowPhoneConfirm : Event

    /**
     * With neither a pickup nor an address, this logs "address_first" and asks for an address.
     * Otherwise it follows calculateResult from the order's method type and service id to that
     * service's delivery times. If any step in that path is missing, it returns without an event.
     */
    fun setOrderKey(orderKey: String) {
        val order = orders[orderKey] ?: return
        val delivery = order.delivery ?: return
        if (delivery.pickupId == null && delivery.address == null) {
            analyticsManager.logCheckoutError("address_first")
            eventSource.value = ShowDeliveryAddressError(delivery.methodType)
        } else {
            val deliveryMethods = calculateResult
                .orders[orderKey]
                ?.deliveries
                ?: return
            val deliveryMethod = deliveryMethods.firstOrNull { it.method.type == delivery.methodType } ?: return
            val service = deliveryMethod.services?.get(delivery.serviceId) ?: return
            val dates = service.deliveryTimes ?: return

            eventSource.value = ShowDeliveryDatesDialog(orderKey, dates)
        }
    }

    fun setDeliveryEmail(email: String) {
        orders[currentOrderKey]?.delivery?.email = email

        showCheckoutOrders()
    }

    fun setDeliveryMethod(methodType: String) {
        analyticsManager.logEvent("CheckoutDelivery", "deliveryMethodType", value = methodType)

        val order = orders[currentOrderKey] ?: return
        val deliveryMethod = calculateResult.orders[currentOrderKey]?.deliveries?.firstOrNull { it.method.type == methodType } ?: return
        // The comparator decides which service becomes the default, because only the first sorted
        // service is used below.
        val deliveryServices = deliveryMethod.services!!.values.toList().sortedWith(ServiceOrderFallbackComparator())

        // Defaults go to the first service and its first pickup. The window key comes from that
        // pickup, or from the service when the pickup has none. raiseToFloor is reset because it
        // belonged to the previous method.
        with(order.delivery) {
            this.methodId = deliveryMethod.method.id
            this.methodType = methodType
            this.serviceId = deliveryServices.firstOrNull()?.id
            this.pickupId = deliveryServices.firstOrNull()?.pickups?.values?.firstOrNull()?.id
            this.deliveryWindowKey = deliveryServices.firstOrNull()?.pickups?.values?.firstOrNull()?.defaultDeliveryWindowKey ?: deliveryServices.firstOrNull()?.defaultDeliveryWindowKey
            this.raiseToFloor = null
        }

        calculateOrders()
    }

    fun setDeliveryPhone(phone: String) {
        orders[currentOrderKey]?.delivery?.phone = phone.normalizePhone()

        showCheckoutOrders()
    }

    fun setDeliveryPickup(pickupId: String) {
        val order = orders[currentOrderKey] ?: return
        // Choosing the pickup that is already set does nothing, so it causes no logging and no
        // recalculation.
        if (order.delivery.pickupId != pickupId) {
            analyticsManager.logEvent("CheckoutDelivery", "pickup", label = pickupId)

            order.delivery.pickupId = pickupId

            // The pickup is searched only within the current method's services. If it is not
            // found, serviceId, pickupId and deliveryWindowKey all become null, which overwrites
            // the id assigned just above. If it is found, serviceId comes from the pickup itself
            // and not from the service it was found under.
            calculateResult.orders[currentOrderKey]
                ?.deliveries
                ?.firstOrNull { it.method.type == order.delivery.methodType }
                ?.services?.values?.firstOrNull { it.pickups?.containsKey(pickupId) == true }
                ?.pickups?.get(pickupId)
                .also { pickup ->
                    order.delivery.serviceId = pickup?.serviceId
                    order.delivery.pickupId = pickup?.id
                    order.delivery.deliveryWindowKey = pickup?.defaultDeliveryWindowKey
                }

            // Rebuilds the option lists from the updated delivery before calculateOrders runs.
            eventFlow.value = eventFlow.value.copy(
                methodsItems = buildDeliveryOptions(),
                methodType = order.delivery.methodType,
                services = buildCourierServices(),
                serviceId = order.delivery.serviceId,
                raiseToFloor = buildRaiseToFloorInfo()
            )

            calculateOrders()
        }
    }

    data class ShowDeliveryAddressError(val methodType: String?) : Event
    data class ShowRequiredRecipient(val orderPosition: Int, val orderKey: String) : Event
    data class ShowVerifyPhoneFragment(val phone: Phone) : Event
    class ShowAdditionalFieldsError : Event
    data class ShowRaiseToFloorDialog(val raiseToFloor: RaiseToFloor?) : Event

    fun editDelivery(orderKey: String) {
        val order = orders[orderKey] ?: return

        currentOrderKey = orderKey

        firebaseManager.appendAction("onDeliveryClick")

        // For method id 8, this edits the contact fields the chosen service needs instead of the
        // delivery itself. Both the phone dialog and the email dialog can be requested one after
        // the other.
        if (order.delivery.methodId == 8) {
            val deliveryMethods = calculateResult.orders[orderKey]?.deliveries ?: return
            val deliveryMethod = deliveryMethods.firstOrNull { it.method.type == order.delivery.methodType } ?: return
            val deliveryServices = deliveryMethod.services ?: return
            val deliveryService = deliveryServices[order.delivery.serviceId] ?: return

            analyticsManager.logClick("CheckoutOrderInfo", "editDeliveryContact")
            if (deliveryService.needPhone) {
                // A null or empty phone opens the dialog prefilled with "+380 ".
                eventSource.value = ShowDeliveryPhoneDialog(order.delivery.phone?.takeIf { it.isNotEmpty() } ?: "+380 ")
            }
            if (deliveryService.needEmail) {
                eventSource.value = ShowDeliveryEmailDialog(order.delivery.email ?: "")
            }
        } else {
            analyticsManager.logClick("CheckoutOrderInfo", "editDelivery")
            eventSource.value = ShowOrderSuccess()
            onDeliveryEditShown()
        }
    }

}
