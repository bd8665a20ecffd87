package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.ui.base.BaseViewModel

class CheckoutViewModel(
    private val analytics: FirebaseAnalyticsTracker
) : BaseViewModel() {
    private lateinit var addressList: ArrayList<EvoCard>
    private lateinit var calculateResult: CheckoutCalculateResult
    private lateinit var currentOrderKey: String
    private val ordersByKey = hashMapOf<String, SaveOrdersRequest.Order>()

    fun selectPayment(selectedPayment: CheckoutCalculateResult.Order.Payment, key: String) {
        // This is logged before the lookups, so ignored selections are recorded too.
        analytics.recordCrashlyticsLog("paymentId ${selectedPayment.id}")
        // Every lookup uses currentOrderKey. If the order, its payment or its calculation is
        // missing, the selection is dropped silently.
        val order = ordersByKey[currentOrderKey] ?: return
        val payment = order.payment ?: return
        val calculateOrder = calculateResult.orders[currentOrderKey] ?: return

        if (selectedPayment.canPayWithToken == true) {
            // The order's Tranzzo cards are searched first, then the saved cards
            val mySavedCard = calculateOrder.tranzzo?.cards?.firstOrNull { key.contains(it.token) }
            val card = mySavedCard ?: addressList.firstOrNull { key.contains(it.token) }
            payment.id = selectedPayment.id
            // When no card token appears in key, an empty EvoCard is stored rather than keeping
            // the previous card.
            ordersByKey[currentOrderKey]?.cardToken = card ?: EvoCard()
            analytics.logAddPaymentInfo(method = selectedPayment.type, purchases = calculateOrder.purchases)
            refreshPayments()
        } else if (selectedPayment.children == null) {
            payment.id = selectedPayment.id
            analytics.logAddPaymentInfo(method = selectedPayment.type, purchases = calculateOrder.purchases)
            // A credit payment without children opens the orders view instead of refreshing
            // payments.
            if (selectedPayment.stringType == "credit") showCheckoutOrders() else refreshPayments()
        } else {
            val orderPrice = calculateOrder.totalCost.costWithDiscount
            // A credit entry with id 0 is a group. The first sub-group whose first child allows
            // credit at the order price is chosen. If none qualifies, payment.id is left
            // unchanged, but the list is still refreshed.
            if (selectedPayment.type == "credit" && selectedPayment.id == 0) {
                val availablePayment = selectedPayment.children
                    .firstOrNull { it.children?.firstOrNull()?.isCreditAvailable(orderPrice) == true }
                if (availablePayment != null) {
                    payment.id = availablePayment.children?.first()?.id
                    analytics.logAddPaymentInfo(method = selectedPayment.type, purchases = calculateOrder.purchases)
                }
            } else if (selectedPayment.stringType == "credit") {
                val firstChild = selectedPayment.children.first()
                if (firstChild.isCreditAvailable(orderPrice)) {
                    payment.id = firstChild.id
                    analytics.logAddPaymentInfo(method = selectedPayment.type, purchases = calculateOrder.purchases)
                } else {
                    // A missing limit falls back to the order price, so that side never triggers.
                    // For example, min 300 with price 200 shows creditIsUnAvailable with 300.
                    // Otherwise the excess message is shown with max.
                    val min = firstChild.paymentsMethodsTerms?.minGoodsPriceLimit ?: orderPrice
                    val max = firstChild.paymentsMethodsTerms?.maxGoodsPriceLimit ?: orderPrice
                    if (orderPrice < min) {
                        sendEvent(
                            PaymentTermsDialog(
                                R.string.creditIsUnAvailable,
                                selectedPayment.title,
                                min
                            )
                        )
                    } else {
                        sendEvent(
                            PaymentTermsDialog(
                                R.string.creditIsUnavailableExcess,
                                selectedPayment.title,
                                max
                            )
                        )
                    }
                }
            } else {
                payment.id = selectedPayment.children.firstOrNull()?.id
                analytics.logAddPaymentInfo(method = selectedPayment.type, purchases = calculateOrder.purchases)
            }
            refreshPayments()
        }
    }

    fun showMessage(tag: String?, title: String, body: String) {
        sendEvent(MessageDialog(tag, title, body))
    }

    fun openCertificate(orderKey: String, certificate: String) {
        // Unknown order keys are ignored.
        ordersByKey[orderKey] ?: return
        sendEvent(CertificateRequest(orderKey, certificate))
    }

    fun handleLink(link: String) {
        if (link.contains("merchant_info")) {
            val order = ordersByKey[currentOrderKey] ?: return
            // This matches the payment whose id is the selected one, or whose children include the
            // selected id.
            val payment = calculateResult.orders[currentOrderKey]?.payments?.firstOrNull { payment ->
                (order.payment.id != null && payment.id == order.payment.id) ||
                        payment.children?.any { it.id == order.payment.id } == true
            } ?: return
            payment.caption?.merchantInfo?.let {
                sendEvent(MerchantInfoMessage(it.title, it.description, it.warning ?: ""))
            }
        } else {
            sendEvent(OpenLink(link))
        }
    }
}
