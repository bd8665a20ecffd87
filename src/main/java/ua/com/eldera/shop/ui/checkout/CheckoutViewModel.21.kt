package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.Event

// Nested event types the view model emits to drive dialogs, screens and field highlights.
class CheckoutViewModel(
) : BaseViewModel() {

    data object ShowSearchOfferFragment : Event {
        override fun toString() = "ShowSearchOfferFragment"
    }

    data object ShowDeliveryFragment : Event {
        override fun toString() = "ShowDeliveryFragment"
    }

    data object ShowDeliveryPickupsFragment : Event {
        override fun toString() = "ShowDeliveryPickupsFragment"
    }

    data object ShowDeliveryRequiredAdditionalFields : Event {
        override fun toString() = "ShowDeliveryRequiredAdditionalFields"
    }

    data class ShowDeliveryPhoneDialog(val phone: String) : Event

    data class ShowRecipientFragment(
        val orderRecipient: DeliveryRecipient,
        val additionalFields: List<AdditionalField?>,
        val message: CheckoutCalculateResult.Order.Message?
    ) : Event

    data object ShowPaymentFragment : Event {
        override fun toString() = "ShowPaymentFragment"
    }

    data object ShowFulfilmentDialog : Event {
        override fun toString() = "ShowFulfilmentDialog"
    }

    data class ShowRaiseToFloorDialog(val raiseToFloor: RaiseToFloor?) : Event

    data object HighlightAdditionalFields : Event {
        /**
         * Logs under the label "ShowPaymentRequiredAdditionalFields" rather than this type's own
         * name, so search logs for that text.
         */
        override fun toString() = "ShowPaymentRequiredAdditionalFields"
    }

    data object ShowNeedAuthDialog : Event {
        override fun toString() = "ShowNeedAuthDialog"
    }

    data class ShowNextSendCodeAfterTime(val seconds: Int) : Event

    data class ShowRequiredRecipient(val orderPosition: Int, val orderKey: String) : Event
    data class ShowRequiredDelivery(val orderPosition: Int) : Event
    data class ShowRequiredPayment(val orderPosition: Int) : Event

    data class ShowNeedDeliveryDateIntervalsDialog(val orderPosition: Int, val orderKey: String) :
        Event

    data class ShowDeliveryIntervalNotChosenError(val serviceId: Int?) : Event

    data class ShowElectronicReceiptInfoDialog(val title: String, val description: String) :
        Event

    data class ShowMastercardInfoDialog(val title: String, val message: String) : Event

    data class MerchantInfoMessage(val title: String, val description: String, val warning: String) :
        Event {
        /**
         * Logs under the dialog name "ShowMerchantInfoDialog" rather than the event's type name,
         * listing all three fields.
         */
        override fun toString() =
            "ShowMerchantInfoDialog(title=$title, description=$description, warning=$warning)"
    }

    data class PaymentTermsDialog(val resId: Int, val paymentTitle: String, val price: Double) : Event {
        /**
         * Logs as "ShowUnavailablePaymentPriceDialog" rather than the type name, so the log text
         * and the class name differ.
         */
        override fun toString() =
            "ShowUnavailablePaymentPriceDialog(resId=$resId, paymentTitle=$paymentTitle, price=$price)"
    }

    /**
     * No override here, so the data object's generated toString returns "HighlightAcceptTerms".
     */
    data object HighlightAcceptTerms : Event

    data class ShowEmailExistDialog(val orderKey: String, val email: String) : Event

    data class ShowImpossibleOrdersDialog(val message: String, val link: String) : Event

    data class ShowOrderDuplicationDialog(val userTitle: String) : Event

    data class ShowNoMonobankUserDialog(val message: String) : Event

    /**
     * A plain class, not a data class and not an Event, so two instances compare by identity, not
     * by content.
     */
    class OrdersWithTitle {
        val orders: List<Order>
        val title: String?
        val message: String?

        constructor(
            calculateOrders: List<Order>,
            title: String?,
            message: String?
        ) {
            // Keeps the reference to the caller's list, so later changes to that list show through
            // here.
            orders = calculateOrders
            this.title = title
            this.message = message
        }
    }

    data class ShowPaymentInfoDialog(
        val processing: String?, val title: String, val body: String
    ) : Event {
        override fun toString() = "ShowPaymentInfoDialog(processing=$processing, title=$title, body=$body)"
    }
}
