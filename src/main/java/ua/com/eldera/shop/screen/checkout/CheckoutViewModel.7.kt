/*
 * Builds the checkout screen's delivery and payment state for the currently selected order and
 * declares the one-off events this screen can emit. Each show method looks up `selectedOrderKey`
 * in `orders2`, reads the matching data, and writes a copied state into `deliveryEvents` or
 * `contactEvents`. `showPayments` also reads the same key from `calculateResult`, so that lateinit
 * value must be assigned before the call. Both methods run in `viewModelScope` and quietly stop if
 * the key is missing.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.model.PaymentItem
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.screen.base.BaseViewModel

class CheckoutViewModel(
    private val paymentsHelper: PaymentsHelper
) : BaseViewModel() {

    companion object

    /**
     * Event types carry only the data a single UI action needs. Some take nullable values, so the
     * receiver must handle null.
     */
    data class ShowDeliveryAddressError(val methodType: String?) : BaseViewModel.Event
    data class ShowRaiseToFloorDialog(val raiseToFloor: RaiseToFloor?) : BaseViewModel.Event
    class ShowAdditionalFieldsError : BaseViewModel.Event
    class PlainEvent : BaseViewModel.Event
    class NoopEvent : BaseViewModel.Event
    data class ShowCouponDialog(val coupon: String) : BaseViewModel.Event
    data class ShowConfirmPhoneDialog(val phone: String) : BaseViewModel.Event
    data class ShowNeedDeliveryDateIntervalsDialog(val orderPosition: Int, val orderKey: String) : BaseViewModel.Event

    private var isLoading: Boolean = false

    private var deliveryMethod: String? = null

    private val pendingOrderId: Int? = null
    private var isProcessing: Boolean = false

    private lateinit var eventsLiveData: LiveData<ContactUiState>

    /**
     * Orders keyed by order key. Each show method reads from it but never writes to it.
     */
    private val orders2: HashMap<String, SaveOrdersRequest.Order> = hashMapOf()
    private lateinit var bonuses: CheckoutCalculateResult.Bonuses
    /**
     * Read by `showPayments` without a check. Reading it before assignment throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var calculateResult: CheckoutCalculateResult
    private var couponCode: String? = null

    private var phone: String? = null
    private var email: String? = null

    private var currentOrderKey: String? = null
    private var pendingPremiumOfferId = 0

    private var cityId: Int? = null



    private fun showDelivery() {
        viewModelScope.launch {
            // Ends only this coroutine and leaves the delivery state unchanged.
            val order = orders2[selectedOrderKey] ?: return@launch
            // `first` throws `NoSuchElementException` when no locality address has the order's
            // `cityMdmId`. Fields not named in `copy` keep their old values.
            deliveryEvents.value = deliveryEvents.value.copy(
                localityAddress = localityAddresses.first { it.mdmId == order.cityMdmId },
                methodsItems = deliveryOptions,
                methodType = order.delivery.methodType,
                services = courierServices,
                serviceId = order.delivery.serviceId,
                raiseToFloor = raiseToFloor
            )
        }
    }

    private fun showPayments() {
        viewModelScope.launch {
            val order = orders2[selectedOrderKey] ?: return@launch
            // The key must exist in both the stored orders and the calculation result, or nothing
            // is built.
            val calculateOrder = calculateResult.orders[selectedOrderKey] ?: return@launch
            val paymentId = order.payment.id
            val paymentItems = arrayListOf<PaymentItem>()
            calculateOrder.payments.forEach { payment ->
                // A payment counts as selected when it or one of its nested children is the order's payment
                val isPaymentSelected = when {
                    // Matching reaches two levels below a top-level payment. For example, with
                    // `paymentId` 12, a payment whose child has a child with id 12 is marked
                    // selected.
                    paymentId == null -> false
                    payment.id == paymentId -> true
                    payment.children?.any { child ->
                        child.id == paymentId || child.children?.any { it.id == paymentId } == true
                    } == true -> true
                    else -> false
                }
                val paymentItem = PaymentItem(payment.key(), payment, isPaymentSelected)
                val prefix = payment.key()
                // The first child that can pay with a saved token. Only the card rows and the
                // new-card row use it.
                val selectable = payment.children?.firstOrNull { it.canPayWithToken == true }
                // Only the selected top-level payment gets sub-items. The others are added as bare
                // rows.
                if (isPaymentSelected) {
                    if (selectable != null) {
                        (calculateOrder.tranzzo?.cards.orEmpty() + evoCards).forEach { card ->
                            paymentItem.subItems.add(
                                PaymentItem(
                                    "${prefix}_${card.token}_",
                                    selectable,
                                    card.token == order.cardToken?.token && paymentId != null && selectable.id == paymentId,
                                    card = card
                                )
                            )
                        }
                    }
                    payment.children?.forEach { child ->
                        val isChildSelected = when {
                            paymentId == null -> false
                            child.id == paymentId -> true
                            child.children?.any { it.id == paymentId } == true -> true
                            else -> false
                        }
                        // A credit child becomes a nested group whose inner options are sorted by
                        // id and keyed with the outer prefix.
                        if (child.stringType == "credit") {
                            val creditItem = PaymentItem("$prefix${child.key()}", child, isChildSelected)
                            child.children
                                ?.sortedBy { it.id }
                                ?.forEach { innerChild ->
                                    val isInnerChildSelected =
                                        paymentId != null && innerChild.id == paymentId
                                    creditItem.subItems.add(
                                        PaymentItem(
                                            "$prefix${innerChild.key()}", innerChild,
                                            isInnerChildSelected
                                        )
                                    )
                                }
                            paymentItem.subItems.add(creditItem)
                        } else if (child.canPayWithToken != true) {
                            paymentItem.subItems.add(
                                PaymentItem(
                                    "$prefix${child.key()}",
                                    child,
                                    isChildSelected
                                )
                            )
                        }
                    }
                    // The new-card row is selected when the token child is the chosen payment and
                    // the stored token is null or empty. It keeps the stored card only if that
                    // card's token is empty. Otherwise it gets a blank `EvoCard`.
                    if (selectable != null && calculateOrder.tranzzo != null) {
                        paymentItem.subItems.add(
                            PaymentItem(
                                "$prefix${calculateOrder.tranzzo?.widgetToken}",
                                selectable,
                                paymentId != null && selectable.id == paymentId &&
                                        order.cardToken?.token.isNullOrEmpty(),
                                card = order.cardToken?.takeIf { it.token.isEmpty() } ?: EvoCard()
                            )
                        )
                    }
                }
                // Every top-level payment is listed, selected or not.
                paymentItems += paymentItem
            }

            val additionalFieldItems = arrayListOf<AdditionalFieldItem>()

            // Fields are listed only if at least one field is something other than the name or
            // recipient-phone fields, and an optional `second_name` does not count. For example,
            // `first_name`, `last_name` and an optional `second_name` give an empty list. Making
            // `second_name` required lists all three.
            if (calculateOrder.additionalFields.any {
                    it.name != "last_name" && it.name != "first_name" &&
                            (it.name != "second_name" || it.required) &&
                            it.name != "recipient_phone"
                }
            ) {
                // Fields are sorted by name. Each value is looked up by order key and field name,
                // and defaults to an empty string.
                calculateOrder.additionalFields.sortedBy { it.name }
                    .forEach { field ->
                        val fieldValue = orderFields[order.key]?.get(field.name)
                        additionalFieldItems.add(
                            AdditionalFieldItem(
                                -1,
                                field,
                                fieldValue ?: "",
                                order.key
                            )
                        )
                    }
            }

            // Null when the result has no message for this key.
            val additionalFieldMessage = calculateOrder.messages?.get("additional_fields")

            // Replaces only these four fields of the contact state.
            contactEvents.value = contactEvents.value.copy(
                wallet = calculateOrder.wallet,
                paymentItems = paymentItems,
                additionalFieldItems = additionalFieldItems,
                additionalFieldMessage = additionalFieldMessage
            )
        }
    }
}
