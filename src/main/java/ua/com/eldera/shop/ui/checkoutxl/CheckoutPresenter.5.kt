/*
 * Handles payment selection, new-card tokenization, phone input and premium purchase for the
 * checkout order being edited. It reads the editable order from model.orders and the server result
 * from model.resultCheckout.orders, both looked up by model.editOrderKey, and most methods return
 * silently when either lookup or a nested field is missing. Payment choices are written into
 * order.payment.id, usually followed by calculateOrders. The card and premium flows run inside
 * launchRequest, and the premium request is bracketed by canStartRequest and finishRequest under
 * one key.
 */
package ua.com.eldera.shop.ui.checkoutxl

import com.tranzzo.android.sdk.view.Card
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutPresenter(
) : BasePresenter<CheckoutModel, CheckoutView>() {

    /**
     * Branches are checked in order: the id-0 entry, a top-level payment of the result order, then
     * a nested card option checked against price limits, and otherwise the id is stored as given.
     */
    fun selectPayment(selectedPayment: CheckoutOrdersResult.Order.Payment) {
        model.trackAction(selectedPayment.title)
        model.logNonFatal("paymentId ${selectedPayment.id}")
        val order = model.orders[model.editOrderKey] ?: return
        val payment = order.payment ?: return
        val resultOrder = model.resultCheckout.orders[model.editOrderKey] ?: return
        // childPayment is the top-level payment that has the selected id among its children, and
        // paymentCard is that matching child itself.
        val childPayment =
            resultOrder.payments.find { it.children?.any { child -> child.id == selectedPayment.id } == true }
        val paymentCard = childPayment?.children?.find { child ->
            child.id == selectedPayment.id
        }
        // For id 0, the first child group whose last option passes isCreditAvailable for the
        // discounted cost wins, and its first child's id is stored; if no group qualifies,
        // payment.id keeps its old value but orders are still recalculated.
        if (selectedPayment.id == 0) {
            val costWithDiscount = resultOrder.totalCost.costWithDiscount
            selectedPayment.children?.find {
                it.children?.lastOrNull()?.isCreditAvailable(costWithDiscount) == true
            }?.let {
                payment.id = it.children?.first()?.id
            }
            calculateOrders()
            return
        }
        if (resultOrder.payments.any { it.id == selectedPayment.id }) {
            payment.id = selectedPayment.id
            calculateOrders()
            return
        }
        if (paymentCard != null) {
            paymentCard.children?.lastOrNull()?.let { last ->
                val costWithDiscount = resultOrder.totalCost.costWithDiscount
                // A missing limit defaults to the cost itself, so an option without terms always
                // passes; with cost 1500 and min 2000 the option is rejected and the minimum-price
                // message is shown.
                val minGoodsPriceLimit = last.paymentsMethodsTerms?.minGoodsPriceLimit ?: costWithDiscount
                val maxGoodsPriceLimit = last.paymentsMethodsTerms?.maxGoodsPriceLimit ?: costWithDiscount
                if (costWithDiscount >= minGoodsPriceLimit && costWithDiscount <= maxGoodsPriceLimit) {
                    payment.id = last.id
                } else {
                    val screen = "payment_limits"
                    model.trackPage(screen)
                    // The event is tracked with the previously stored payment id and its type, or
                    // an empty type when findPayment finds nothing.
                    with(findPayment(resultOrder.key, payment.id)?.type.orEmpty()) {
                        model.trackPageEvent(payment.id.toString(), this)
                    }
                    if (costWithDiscount < minGoodsPriceLimit) {
                        view?.showPaymentNotAvailable(
                            textResId = R.string.payment_payment_not_available_min_price,
                            name = paymentCard.title,
                            minGoodsPriceLimit = minGoodsPriceLimit
                        )
                    } else {
                        view?.showPaymentNotAvailable(
                            textResId = R.string.payment_payment_not_available_max_price,
                            name = paymentCard.title,
                            minGoodsPriceLimit = maxGoodsPriceLimit
                        )
                    }
                }
            }
            calculateOrders()
            return
        }
        payment.id = selectedPayment.id
    }

    fun selectPaymentByHashCode(hash: Int) {
        val order = model.orders[model.editOrderKey] ?: return
        order.payment ?: return
        val resultOrder = model.resultCheckout.orders[model.editOrderKey] ?: return
        val costWithDiscount = resultOrder.totalCost.costWithDiscount
        // The view identifies a payment only by its hashCode, and when nothing in the result order
        // matches, nothing changes.
        val orderPayment = resultOrder.payments.firstOrNull { it.hashCode() == hash } ?: return
        var orderPaymentChild = orderPayment
        orderPayment.children?.takeIf { it.isNotEmpty() }?.let { list ->
            // first supported group that has an option within the order's price limits
            orderPaymentChild = list.filter {
                // Keeps groups of a supported type under model.allowGooglePay that have children.
                // If none of them has an option in range, list.first() is used even when it is
                // unsupported; with cost 500, a group limited to 1000..5000 is skipped and a group
                // without terms is taken.
                it.isSupportedType(model.allowGooglePay) && it.children?.isNotEmpty() == true
            }.firstOrNull { group ->
                group.children!!.any {
                    val minLimit = it.paymentsMethodsTerms?.minGoodsPriceLimit ?: costWithDiscount
                    val maxLimit = it.paymentsMethodsTerms?.maxGoodsPriceLimit ?: costWithDiscount
                    costWithDiscount in minLimit..maxLimit
                }
            } ?: list.first()
        }
        // The option to show is the chosen group's last child, or the group's own id when it has
        // no children.
        val childId = orderPaymentChild.children?.lastOrNull()?.id ?: orderPaymentChild.id
        showPaymentOptions(orderPayment, childId)
        selectPayment(orderPaymentChild)
    }

    fun onPaymentNewCard(number: String, month: Int, year: Int, cvc: String, type: String) {
        launchRequest {
            // Without a Tranzzo widget token for the edited order, no card is processed.
            val tranzzo = model.resultCheckout.orders[model.editOrderKey]?.tranzzo ?: return@launchRequest
            val widgetToken = tranzzo.widgetToken ?: return@launchRequest
            val card = Card(number, month, year, cvc)
            model.processPayment(widgetToken, card, object : PaymentsHelper.PaymentOptions {
                override fun onSuccess(dataBase64: String) {
                    val order = model.orders[model.editOrderKey] ?: return
                    // If the order has no cardToken, the tokenized data is dropped and no card is
                    // added.
                    val cardToken = order.cardToken ?: return
                    cardToken.tokenId = dataBase64
                    // Spaces are stripped, then indices 6 to 11 become six asterisks, so "4111
                    // 1111 1111 1111" becomes "411111******1111"; the number needs at least 12
                    // characters after stripping.
                    val maskedNumber = number.replace(" ", "")
                        .replaceRange(6, 12, "******")
                    val tranzzoCard =
                        CheckoutOrdersResult.Order.Tranzzo.Card(dataBase64, maskedNumber, type, true).apply {
                            expiresAt = "$month/$year"
                        }
                    model.newTranzzoCards.add(tranzzoCard)
                    updateDelivery(this@CheckoutPresenter)
                }

                override fun onError(error: String) {
                    model.logError(Exception(error))
                    showError(R.string.payment_card_error_add_card)
                    model.trackPage("new_tranzzo_card")
                }
            })
        }
    }

    fun onRetryClick() {
        view?.retry()
    }

    fun setFormattedPhone(formattedPhone: String) {
        // The bare "+380 " prefix counts as no phone at all.
        val phone = if (formattedPhone != "+380 ") formattedPhone else ""
        if (model.phone != phone) model.phone = phone
    }

    fun onPremiumBuyClick() {
        launchRequest {
            val model = model

            // Only the first order with a premium recommendation is used, and with none the click
            // does nothing.
            val offer = model.resultCheckout.orders
                .values
                .firstOrNull { it.premium?.recommendation != null }
                ?: return@launchRequest

            val recommendation = offer.premium?.recommendation ?: return@launchRequest

            view?.setLoading()

            if (!canStartRequest(REQUEST_CREATE_PREMIUM)) return@launchRequest

            val offerId = recommendation.offerId
            val phone = model.phone.normalizePhone()

            val result = model.getOrderProcessing(offerId, phone)
            // The request key is released right after the call returns, before the result is
            // handled.
            finishRequest(REQUEST_CREATE_PREMIUM)

            when (result) {
                is ApiResult.Success -> {
                    val orderProcessing = result.data

                    // A successful response that does not support the action is reported like a
                    // request failure.
                    if (orderProcessing.isSupportAction) {
                        model.trackCheckoutStep(orderProcessing.orderId)
                        view?.openPaymentUrl(
                            orderId = orderProcessing.orderId,
                            url = orderProcessing.url.orEmpty(),
                            formData = orderProcessing.formData,
                        )
                    } else {
                        showError(R.string.request_failure)
                    }
                }
                is ApiResult.NetworkError -> {
                    showError(R.string.common_no_internet)
                }
                is ApiResult.Failure -> {
                    showError(R.string.request_failure)
                }
            }
        }
    }

    companion object {
        private const val REQUEST_CREATE_PREMIUM = "createPremium"
    }
}
