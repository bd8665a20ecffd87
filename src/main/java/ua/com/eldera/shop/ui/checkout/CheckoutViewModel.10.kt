package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.checkout.payment.PaymentItem
import ua.com.eldera.shop.util.ext.buildRegex

class CheckoutViewModel(
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository
) : BaseViewModel() {

    private val eventsLiveData: LiveData<Any> = MutableLiveData()

    private var orders = ArrayList<Order>()

    private var lastKey: String? = null

    private var currentOrderKey: String = ""

    private var cards = ArrayList<EvoCard>()

    private var ageConfirmed = false
    private var ageConfirmed2 = false

    private var purchaseMap = HashMap<String, Boolean>()

    private fun showPayments() {
        viewModelScope.launch {
            // Both the stored order and its calculated result must exist for the selected key.
            // Otherwise nothing is built and the payment state stays unchanged.
            val order = orders2[selectedOrderKey] ?: return@launch
            val order2 = calculateResult.orders[selectedOrderKey] ?: return@launch
            val paymentItems = arrayListOf<PaymentItem>()
            order2.payments.forEach { payment ->
                // A payment is checked when it or one of its nested payments is the selected one
                val checked = if (payment.id == order.payment.id) {
                    true
                } else if (
                    (payment.children ?: listOf()).any { payment2 -> payment2.id == order.payment.id }
                ) {
                    true
                } else {
                    (payment.children ?: listOf()).any { payment2 ->
                        (payment2.children ?: listOf()).any { payment3 -> payment3.id == order.payment.id }
                    }
                }

                val paymentItem = PaymentItem(payment.key(), payment, checked)

                // Sub-items are built only under the checked top-level payment, so only the
                // selected group gets expanded entries.
                if (checked) {
                    // Only the first child that allows token payment is used. Every card row and
                    // the new-card row hang off that one child.
                    val payment2 = (payment.children
                        ?: listOf()).firstOrNull { payment2 -> payment2.canPayWithToken == true }
                    if (payment2 != null) {
                        // The order's own cards come first, then the stored cards. Duplicates are
                        // kept, so a card in both lists shows twice.
                        ArrayList((order2.tranzzo?.cards ?: listOf()) + cards)
                            .forEach { card ->
                                val checked2 = card.token == order.cardToken?.token && payment2.id ==
                                        order.payment.id
                                paymentItem.subItems.add(
                                    PaymentItem(
                                        key = paymentItem.key + "_" + card.token + "_",
                                        payment = payment2,
                                        checked = checked2,
                                        card = card
                                    )
                                )
                            }
                    }

                    (payment.children ?: listOf()).forEach { payment3 ->
                        val checked4 = payment3.id == order.payment.id
                            || (payment3.children ?: listOf()).any { payment4 -> payment4.id == order.payment.id }
                        // Credit children get their terms as nested rows, sorted by
                        // MonthsTermsComparator. A missing down payment becomes 0.0.
                        if (payment3.stringType == "credit") {
                            val paymentItem2 = PaymentItem(
                                key = paymentItem.key + payment3.key(),
                                payment = payment3,
                                checked = checked4,
                                downPayment = order.payment.downPayment ?: 0.0
                            )
                            payment3.children
                                ?.sortedWith(MonthsTermsComparator())
                                ?.forEach { creditTerm ->
                                    paymentItem2.subItems.add(
                                        PaymentItem(
                                            key = paymentItem.key + creditTerm.key(),
                                            payment = creditTerm,
                                            checked = creditTerm.id == order.payment.id
                                        )
                                    )
                                }
                            paymentItem.subItems.add(paymentItem2)
                        } else if (payment3.canPayWithToken != true) {
                            paymentItem.subItems.add(
                                PaymentItem(
                                    key = paymentItem.key + payment3.key(),
                                    payment = payment3,
                                    checked = checked4
                                )
                            )
                        }
                    }

                    if (payment2 != null && order2.tranzzo != null) {
                        // The new-card row is checked when the token payment is selected and no
                        // saved card token is set.
                        val checked5 = payment2.id == order.payment.id && order.cardToken?.token.isNullOrEmpty()
                        paymentItem.subItems.add(
                            PaymentItem(
                                key = paymentItem.key + order2.tranzzo?.widgetToken,
                                payment = payment2,
                                checked = checked5,
                                card = order.cardToken?.takeIf { card2 -> card2.token.isEmpty() } ?: EvoCard()
                            )
                        )
                    }
                }

                paymentItems.add(paymentItem)
            }

            val additionalFieldItems = arrayListOf<AdditionalFieldItem>()
            // The fields form is hidden when every field is one of the default recipient fields (a
            // second name only if optional). An empty list also counts as all-default, so nothing
            // is shown.
            val show = order2.additionalFields.all { field: AdditionalField ->
                when {
                    field.name == "last_name" -> true
                    field.name == "first_name" -> true
                    field.name == "second_name" && !field.required -> true
                    field.name == "recipient_phone" -> true
                    else -> false
                }
            }
            if (!show) {
                order2.additionalFields.sortedWith(FieldOrderComparator()).forEach { field: AdditionalField ->
                    additionalFieldItems.add(
                        AdditionalFieldItem(
                            field = field,
                            value = offersByOrder[order.key]?.get(field.name) ?: ""
                        )
                    )
                }
            }
            val message = order2.messages?.firstOrNull { message: CheckoutCalculateResult.Order.Message -> message.type == "additional_fields" }

            val bankTransferAdditionalFieldItems = arrayListOf<AdditionalFieldItem>()
            // The INN field must be valid and a corporation title must be stored. Without an INN
            // field this is true.
            var b =
                order2.bankTransfer?.additionalFields?.firstOrNull { field: AdditionalField -> field.name == "bank_transfer_corporation_inn" }?.let { field: AdditionalField ->
                    val value = offersByOrder[order.key]?.get(field.name) ?: ""
                    val value2 = offersByOrder[order.key]?.get("bank_transfer_corporation_title")
                    field.isValid(value) && value2 != null
                } ?: true
            // The INN field is always editable. The other bank transfer fields are enabled only
            // once the INN check above passes.
            order2.bankTransfer?.additionalFields?.forEach { field2: AdditionalField ->
                bankTransferAdditionalFieldItems.add(
                    AdditionalFieldItem(
                        field = field2,
                        value = offersByOrder[order.key]?.get(field2.name) ?: "",
                        enabled = field2.name == "bank_transfer_corporation_inn" || b
                    )
                )
            }
            paymentState.value = paymentState.value.copy(
                wallet = order2.wallet,
                paymentItems = paymentItems,
                additionalFieldItems = additionalFieldItems,
                additionalFieldMessage = message,
                bankTransfer = order2.bankTransfer,
                bankTransferChecked = purchaseMap[order.key] ?: false,
                bankTransferAdditionalFieldItems = bankTransferAdditionalFieldItems
            )
        }
    }

    /**
     * Returns true only when every field is valid, so an empty list is valid. Each field is logged
     * and checked twice.
     */
    private fun validateAdditionalFields(
        additionalFields: List<AdditionalField>,
        values: HashMap<String, String>
    ): Boolean = additionalFields.none { field: AdditionalField ->
        Logger.debug(
            "isValid: %s %s %s %b",
            field.name,
            values[field.name],
            field.pattern?.buildRegex(),
            field.isValid(values[field.name])
        )
        !field.isValid(values[field.name])
    }

    data object ClosePayment : BaseViewModel.Event
    data object HighlightAcceptTerms : BaseViewModel.Event
    data object HighlightConfirmOfferPage : BaseViewModel.Event
    data object ShowCertificateAlreadyAppliedDialog : BaseViewModel.Event
    data class ShowImpossibleOrdersDialog(val message: String, val link: String) : BaseViewModel.Event

    companion object
}
