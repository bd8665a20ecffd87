/*
 * Declares the checkout screen's view model, the event types it can emit and the private state it
 * keeps between calls. Each event is either a stateless marker or a data class that carries what
 * the screen needs to open a dialog, fragment or error. Every state field starts as null or false,
 * so any code that reads them has to handle the unset case.
 */
package ua.com.eldera.shop.screen.checkout

import java.util.ArrayList
import java.util.HashMap
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.screen.base.BaseViewModel

class CheckoutViewModel : BaseViewModel() {

    /**
     * Singleton objects such as this one and Instance are equal only to themselves, while each
     * instance of the plain marker classes below is a separate object with identity equality.
     */
    object NoopEvent : Event
    class PlainEvent : Event

    object Instance : Event

    class NeedAuthEvent : Event
    class ShowEmptyCart : Event
    class DismissEvent : Event
    class DeliveryConfirmed : Event
    class EmptyEvent : Event

    /**
     * Data class events compare by their fields, so two events built from equal values are equal
     * and share a hash code.
     */
    data class ShowRecipientFragment(
            val orderRecipient: DeliveryRecipient,
            val recipients: List<DeliveryRecipient>,
            val additionalFields: List<AdditionalField>
    ) : Event

    data class ShowChooseBonusesDialog(val total: CheckoutCalculateResult.Bonuses, val selected: CheckoutCalculateResult.Bonuses) : Event

    /**
     * orderKey ties the certificate to a single order, as it does in the email-exists and
     * required-recipient events.
     */
    data class ShowCertificateDialog(val orderKey: String, val certificate: String) : Event
    data class ShowCouponDialog(val coupon: String) : Event

    data class ShowRaiseToFloorDialog(val raiseToFloor: RaiseToFloor?) : Event
    data class ShowOrderDuplicationDialog(val userTitle: String) : Event
    data class ShowGPayCardChooser(val amount: String, val gateway: String, val gatewayMerchantId: String) : Event
    data class ShowEmailExistDialog(val orderKey: String, val email: String) : Event

    /**
     * Both the position and the key identify the order here, whereas the required-delivery and
     * required-payment variants carry only the position.
     */
    data class ShowRequiredRecipient(val orderPosition: Int, val orderKey: String) : Event
    data class ShowRequiredDelivery(val orderPosition: Int) : Event
    data class ShowRequiredPayment(val orderPosition: Int) : Event
    data class ShowNeedDeliveryDateIntervalsDialog(val orderPosition: Int, val orderKey: String) : Event

    data class ShowPayOnline(val processing: SaveOrdersResult.Order.Processing) : Event

    data class ShowPremiumRecommendationInfo(val orderPremium: CheckoutCalculateResult.Order.OrderPremium) : Event
    data class ShowNoPremiumDialog(val resId: Int) : Event

    data class ShowDeliveryAddressError(val methodType: String?) : Event
    data class ShowDeliveryEmailDialog(val email: String) : Event
    data class ShowDeliveryPhoneDialog(val phone: String) : Event
    data class ShowDeliveryIntervalNotChosenError(val methodType: String?) : Event

    /**
     * Trailing comma after price is legal Kotlin and adds no parameter.
     */
    data class ShowUnavailablePaymentPriceDialog(
            val resId: Int,
            val paymentTitle: String,
            val price: Int,
    ) : Event

    object ShowAdditionalFieldsError : Event
    data class ShowConfirmOrderErrorDialog(val message: String) : Event
    data class ShowConfirmPhoneDialog(val phone: String) : Event
    data class ShowVerifyPhoneFragment(val phone: Phone) : Event
    data class ShowNoMonobankUserDialog(val message: String) : Event

    private var isLoading = false

    /**
     * Stays null until a calculation result is stored, so readers must treat null as no result
     * yet.
     */
    private var calculateResult: CheckoutCalculateResult? = null
    private var deliveryMethod: String? = null
    /**
     * Two-level map of string values that stays null until set, which is a different state from an
     * empty map.
     */
    private var deliveryFields: HashMap<String, HashMap<String, String>>? = null
    private var currentOrderKey: String? = null
    private var lastName: String? = null
    private var firstName: String? = null
    private var phone: String? = null
    private var email: String? = null
    private var couponCode: String? = null
    private var bonuses: CheckoutCalculateResult.Bonuses? = null
    /**
     * Nullable Boolean gives three states, so an unset value can stay distinct from an explicit
     * false.
     */
    private var agreementAccepted: Boolean? = null
    private var pendingOrderId: Int? = null
    /**
     * Null here is a different state from an empty list.
     */
    private var evoCards: ArrayList<EvoCard>? = null
}
