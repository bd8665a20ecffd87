/*
 * Declares the checkout screen's view model, which holds one private nullable Int and groups the
 * screen's immutable UI state and one-off event types. Three data classes split the screen into
 * checkout totals, delivery choice and payment. Their defaults give an empty starting state, and
 * new values can be built with copy(). The Event subclasses carry the data needed to open dialogs,
 * the pickup fragment or the address activity.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.PaymentItem
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.screen.base.BaseViewModel

class CheckoutViewModel : BaseViewModel() {

    private var savedValue: Int? = null

    /**
     * Coupons default to null rather than an empty list, so null and "no coupons" can be told
     * apart. The Bonuses and TotalCost fields start as freshly built default objects.
     */
    data class CheckoutUiState(
            val items: List<CheckoutItem> = emptyList(),
            val coupons: List<CheckoutCalculateResult.Coupon>? = null,
            val showAddCoupon: Boolean = false,
            val bonusesTotal: CheckoutCalculateResult.Bonuses = CheckoutCalculateResult.Bonuses(),
            val bonusesSelected: CheckoutCalculateResult.Bonuses = CheckoutCalculateResult.Bonuses(),
            val totalCost: CheckoutCalculateResult.TotalCost = CheckoutCalculateResult.TotalCost(),
            val totalAmount: Int = 0,
            val warningText: String = "",
            val errorType: ErrorType = ErrorType.NONE,
            val agreements: List<CheckoutCalculateResult.Agreement> = emptyList()
    )

    /**
     * methodType and serviceId start as null until a selection exists.
     */
    data class DeliveryUiState(
            val localityAddress: LocalityAddress = LocalityAddress(),
            val methodsItems: List<DeliveryMethodItem> = emptyList(),
            val methodType: String? = null,
            val services: List<CheckoutCalculateResult.Order.Delivery.Service> = emptyList(),
            val serviceId: Int? = null,
            val raiseToFloor: RaiseToFloorData? = null
    ) {
        /**
         * This is a plain class, not a data class, so two items with equal fields still compare
         * unequal. DeliveryUiState equality therefore depends on item identity.
         */
        class DeliveryMethodItem(
                val method: CheckoutCalculateResult.Order.Delivery.Method,
                val title: String?,
                val subtitle: String?,
                val note: String?,
                val serviceId: Int?,
                val selected: Boolean
        )
    }

    data class PaymentUiState(
            val wallet: CheckoutCalculateResult.Wallet? = null,
            val paymentItems: List<PaymentItem> = emptyList(),
            val additionalFieldItems: List<AdditionalFieldItem> = emptyList(),
            val additionalFieldMessage: CheckoutCalculateResult.Order.Message? = null
    )

    /**
     * This is also a plain class with reference equality. selectedRaiseToFloor and message may
     * both be null.
     */
    class RaiseToFloorData(
            val raiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
            val selectedRaiseToFloor: RaiseToFloor?,
            val message: CheckoutCalculateResult.Order.Message?
    )

    /**
     * Carries no data and implements Event.
     */
    class NoopEvent : Event
    data class ShowConfirmPhoneDialog(val phone: String) : Event
    data class ShowConfirmOrderErrorDialog(val message: String) : Event
    /**
     * orderKey ties the offered dates to one order.
     */
    data class ShowDeliveryDatesDialog(
            val orderKey: String,
            val dates: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime>
    ) : Event

    data class ShowDeliveryPickupsFragment(
            val pickups: List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>
    ) : Event

    data class ShowDeliveryAddressActivity(
            val deliveryAddress: DeliveryAddress
    ) : Event

}
