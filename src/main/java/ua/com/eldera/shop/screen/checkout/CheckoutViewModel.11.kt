/*
 * Runs the checkout screen state. It holds the request orders (rzOrders), the last calculation
 * result, and the delivery field values for each order key, all keyed by the same order key.
 * chooseRecipient sets the current key, and most later actions then read or change the order under
 * it. Changes that affect prices end in calculateOrders, one-off UI events go to eventSource, and
 * screen and payment state are updated by copying eventFlow and alertFlow. calculateResult is
 * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.tranzzo.android.sdk.view.Card
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutViewModel(
    private val firestoreDatabase: FirebaseManager,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel() {

    private var isProcessing = false

    private val purchases = ArrayList<CalculateOrdersRequest.Purchase>()

    private val eventLiveData: LiveData<CheckoutEvent> = eventFlow.asLiveData()
    private val eventsLiveData: LiveData<CheckoutAlert> = alertFlow.asLiveData()
    private val ordersData = MutableLiveData<List<SaveOrdersResult.Order>>()
    private val dialogsData: LiveData<CheckoutState> = MutableLiveData()

    /**
     * Request orders keyed by order key; raise-to-floor and premium settings are changed on these
     * objects in place before recalculation.
     */
    private val rzOrders = HashMap<String, SaveOrdersRequest.Order>()

    private lateinit var calculateResult: CheckoutCalculateResult
    /**
     * Maps each order key to its field name to value map; writers only update a map that already
     * exists for the key.
     */
    private var deliveryFields = HashMap<String, HashMap<String, String>>()

    /**
     * Stays null until a status arrives for the pending premium offer; after that it records
     * whether the status counted as accepted.
     */
    private var agreementAccepted: Boolean? = null

    /**
     * -1 means no premium payment is awaited; onPaymentStatus resets it to -1 after handling a
     * match.
     */
    private var pendingPremiumOfferId: Int = -1

    fun reload() {
        calculateOrders()
    }

    /**
     * Statuses for any other order id are ignored and leave the pending id unchanged. For example,
     * with pending id 42 and status "pending", premium orders are dropped; if none remain,
     * ordersData emits a single Order(42).
     */
    fun onPaymentStatus(orderId: Int, status: String) {
        if (pendingPremiumOfferId == orderId) {
            agreementAccepted = status == "success" || status == "pending"
            if (agreementAccepted == true) {
                // filter builds a separate list, so removing from rzOrders inside forEach does not
                // change the collection being iterated.
                rzOrders.values.filter { it.purchasePremium != null }
                    .forEach { rzOrders.remove(it.key) }
                if (rzOrders.isEmpty())
                    ordersData.value = listOf(SaveOrdersResult.Order(orderId))
                else calculateOrders()
            } else calculateOrders()

            pendingPremiumOfferId = -1
        }
    }

    fun showPremiumOffer() {
        // Picks the first order, in the map's iteration order, that carries a premium
        // recommendation; if there is none, nothing is emitted.
        val offer = calculateResult.orders.values.firstOrNull { it.premium?.recommendation != null }
        offer?.premium?.apply { eventSource.value = ShowPremiumRecommendationInfo(this) }
    }

    class PlainEvent : Event
    class NoopEvent : Event
    data class ShowCouponDialog(val coupon: String) : Event
    class ShowAdditionalFieldsError : Event
    data class ShowDeliveryAddressError(val methodType: String?) : Event

    private var firstName = ""
    private var phone = ""
    private var email = ""

    private var couponCode = ""
    /**
     * Set only by chooseRecipient. Methods that act on the current order return early when
     * rzOrders has no entry under it.
     */
    private var currentOrderKey: String = ""

    val screenState: LiveData<CheckoutEvent>
        get() = eventLiveData

    val paymentState: LiveData<CheckoutAlert>
        get() = eventsLiveData

    val ordersResult: LiveData<List<SaveOrdersResult.Order>>
        get() = ordersData

    data class ShowNoMonobankUserDialog(val message: String) : Event
    data class ShowConfirmPhoneDialog(val phone: String) : Event
    data class ShowConfirmOrderErrorDialog(val message: String) : Event

    /**
     * Recalculates only when both values are given and differ from the stored ones. For example,
     * (3, true) over a stored (3, true) does nothing, and with no stored value null != 3 makes it
     * store and recalculate.
     */
    fun setRaiseToFloor(floor: Int?, lift: Boolean?) {
        val order = rzOrders[currentOrderKey] ?: return
        val delivery = order.delivery ?: return

        if (floor != null && lift != null) {
            val currentValue = delivery.raiseToFloor
            if (currentValue?.floor != floor || currentValue?.lift != lift) {
                analyticsManager.logRaiseToFloorAction("check")
                delivery.raiseToFloor = RaiseToFloor(floor, lift)
                eventFlow.value = eventFlow.value.copy(raiseToFloor = buildRaiseToFloorInfo())
                calculateOrders()
                return
            }
        }
        // Reached when nothing changed or an argument was null; the info is refreshed only if no
        // raise-to-floor is stored.
        if (delivery.raiseToFloor == null) {
            eventFlow.value = eventFlow.value.copy(raiseToFloor = buildRaiseToFloorInfo())
        }
    }

    fun removeRaiseToFloor() {
        val order = rzOrders[currentOrderKey] ?: return
        val delivery = order.delivery ?: return

        analyticsManager.logRaiseToFloorAction("uncheck")
        delivery.raiseToFloor = null
        eventFlow.value = eventFlow.value.copy(raiseToFloor = buildRaiseToFloorInfo())
        calculateOrders()
    }

    fun onPaymentNewCard(number: String, monthYear: String, cvc: String, brand: String) {
        viewModelScope.launch {
            // Both early returns happen before loading is set, so a missing order or widget token
            // never shows the blocking loader.
            val order = calculateResult.orders[currentOrderKey] ?: return@launch
            val widgetToken = order.tranzzo?.widgetToken ?: return@launch
            // Expects month and year separated by "/"; "07/27" gives month 7 and year 27, and the
            // year is passed on without expanding it.
            val month = monthYear.split("/")[0].toInt()
            val year = monthYear.split("/")[1].toInt()

            loading.value = LoadingType.BLOCKING
            paymentsHelper.tokenizeCard(
                widgetToken,
                Card(number, month, year, cvc),
                CardTokenCallback(this@CheckoutViewModel, number, monthYear, brand, order)
            )
        }
    }

    fun confirmOrder() {
        val rzOrder = rzOrders[currentOrderKey] ?: return

        val order = calculateResult.orders[currentOrderKey]
        // A missing calculated order falls back to an empty field list, and a missing value map to
        // an empty map, before validation.
        val additionalFields = order?.additionalFields ?: ArrayList()

        val fields = deliveryFields[currentOrderKey] ?: HashMap<String, String>()
        val invalid = !validateAdditionalFields(additionalFields, fields)

        if (invalid) {
            analyticsManager.logValidationError("additional_fields")
            eventSource.value = ShowAdditionalFieldsError()
            return
        }

        // Recalculation happens only after the additional fields have passed validation.
        eventSource.value = PlainEvent()
        calculateOrders()
    }

    fun showRaiseToFloor() {
        val rzOrder = rzOrders[currentOrderKey] ?: return
        val delivery = rzOrder.delivery ?: return

        analyticsManager.logRaiseToFloorOpened()
        eventSource.value = ShowRaiseToFloorDialog(delivery.raiseToFloor)
    }

    fun updateRecipient(recipient: DeliveryRecipient) {
        // A null secondName is stored as an empty string, and the phone is normalized before it is
        // saved.
        deliveryFields[currentOrderKey]?.apply {
            put("last_name", recipient.lastName)
            put("first_name", recipient.firstName)
            put("second_name", recipient.secondName ?: "")
            put("recipient_phone", recipient.phone.normalizePhone())
        }
        showCheckoutOrders()
    }

    fun chooseRecipient(orderKey: String) {
        val rzOrder = rzOrders[orderKey] ?: return
        val order = calculateResult.orders[orderKey] ?: return

        firestoreDatabase.appendAction("onChooseRecipientClick")
        analyticsManager.logCheckoutEvent("CheckoutOrderInfo", "editRecipient")
        // Assigned only after both lookups succeed, so an unknown key keeps the previous current
        // order.
        this.currentOrderKey = orderKey

        order.run {

            val recipient = listOf("last_name", "first_name", "second_name", "recipient_phone")
            // The recipient editor is shown only when every additional field belongs to the recipient
            if (order.additionalFields.all { it.name in recipient }) {
                val userRecipient = deliveryFields[orderKey]
                // The recipient id is 0, and any missing stored value becomes an empty string.
                val user = DeliveryRecipient(
                    0,
                    lastName = userRecipient?.get("last_name") ?: "",
                    firstName = userRecipient?.get("first_name") ?: "",
                    secondName = userRecipient?.get("second_name") ?: "",
                    phone = userRecipient?.get("recipient_phone") ?: ""
                )

                val otherAdditionalData = order.additionalFields
                    .filter { it.name in recipient }
                eventSource.value =
                    ShowRecipientFragment(user, buildRecipients(), otherAdditionalData)
            } else {
                eventSource.value = ShowEmptyCart()
                showDeliveryError()
            }
        }
    }

    fun resetRecipientError() {
        // Clears pendingOrderId before confirmOrders runs again.
        pendingOrderId = null
        confirmOrders()
    }


    fun setAdditionalFieldValue(additionalField: AdditionalField, value: String) {
        deliveryFields[currentOrderKey]?.let {
            // An empty value removes the key, so the field then counts as absent instead of
            // storing an empty string.
            if (value.isEmpty()) it.remove(additionalField.name) else it[additionalField.name] = value
        }
        // Non-date fields refresh the order list and then push the value into the matching alert
        // item; date fields only re-run the delivery error check.
        if (additionalField.type != "DateField") {
            showCheckoutOrders()
            val item = alertFlow.value
                .additionalFieldItems.firstOrNull { it.additionalField.name == additionalField.name }
            item?.setValue(value)
        } else {
            showDeliveryError()
        }
    }

    fun signIn(login: String) {
        analyticsManager.logCheckoutEvent("CheckoutUserInfo", "signin")
        eventSource.value = ShowAuth(login)
    }

    val dialogs: LiveData<CheckoutState>
        get() = dialogsData

    fun setPremiumAutoRenewal(offerIds: Int, enabled: Boolean) {
        // Changes only the first request order whose premium offer id matches, and does nothing if
        // none matches; it does not recalculate.
        val order = rzOrders.values.firstOrNull { it.purchasePremium?.offerId == offerIds }
        order?.purchasePremium?.autoRenewal = enabled
    }

    companion object

}
