/*
 * Applies results that arrive from outside the normal checkout flow, such as a premium payment
 * status or the outcome of card tokenization. Each result is applied by changing the shared
 * CheckoutModel and then recalculating, refreshing orders or setting the thank-you flag. Nested
 * comparators and matcher classes let callers sort delivery services and additional fields by
 * their order value and find certificates or coupons by exact title.
 */
package ua.com.eldera.shop.ui.checkout

import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.Card
import ua.com.eldera.shop.ui.base.BasePresenter

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView?>() {

    /**
     * Success and pending are treated alike. For example, with two orders where one has
     * purchasePremium, "pending" removes that order, records the processing orderId and
     * recalculates the remaining one; "failed" only sets the flag to false and recalculates.
     */
    fun onPremiumPayResult(status: String) {
        Timber.d("onPremiumPayResult $status")
        model.waitingPremiumActivation = (status == PAYMENT_STATUS_SUCCESS || status == PAYMENT_STATUS_PENDING)
        if (status != PAYMENT_STATUS_SUCCESS && status != PAYMENT_STATUS_PENDING) {
            recalculate()
        } else {
            // filter builds a separate list first, so removing from orders inside forEach does not
            // change the collection being iterated.
            model.orders.values.filter { it.purchasePremium != null }.forEach { model.orders.remove(it.key) }
            model.premiumProcessing?.apply {
                model.saveOrders.add(SaveOrdersResult.Order(orderId))
                if (model.orders.isEmpty())
                    model.showThankYouPage = true
                else
                    recalculate()
            }
        }
    }

    /**
     * Both comparators sort services in ascending order of their order value; with compareValues,
     * a null value sorts before any non-null one.
     */
    class DeliveryServiceComparator : Comparator<CheckoutCalculateResult.Order.Delivery.Service> {
        override fun compare(o1: CheckoutCalculateResult.Order.Delivery.Service, o2: CheckoutCalculateResult.Order.Delivery.Service) =
                compareValues(o1.order, o2.order)
    }

    class DeliveryServiceOrderComparator : Comparator<CheckoutCalculateResult.Order.Delivery.Service> {
        override fun compare(o1: CheckoutCalculateResult.Order.Delivery.Service, o2: CheckoutCalculateResult.Order.Delivery.Service) =
                compareValues(o1.order, o2.order)
    }

    class AdditionalFieldComparator : Comparator<AdditionalField> {
        override fun compare(o1: AdditionalField, o2: AdditionalField) =
                compareValues(o1.order, o2.order)
    }

    /**
     * The matchers are function-type classes used as predicates, and each compares title for
     * exact, case-sensitive equality.
     */
    class CertificateMatcher(val certificate: String) : (CheckoutCalculateResult.Order.Certificate) -> Boolean {
        override fun invoke(it: CheckoutCalculateResult.Order.Certificate) =
                it.title == certificate
    }

    class NewCertificateMatcher(val newCertificate: String) : (CheckoutCalculateResult.Order.Certificate) -> Boolean {
        override fun invoke(it: CheckoutCalculateResult.Order.Certificate) =
                it.title == newCertificate
    }

    class CouponMatcher(val coupon: String) : (CheckoutCalculateResult.Coupon) -> Boolean {
        override fun invoke(it: CheckoutCalculateResult.Coupon) =
                it.title == coupon
    }

    /**
     * Receives the result of PaymentsHelper.createCardToken and stores the new card on the order
     * currently being edited.
     */
    class CardTokenCallback(private val presenter: CheckoutPresenter,
                            private val cardNumber: String,
                            private val cardHolder: String,
                            private val month: Int,
                            private val year: Int) : PaymentsHelper.PaymentCallback {
        override fun onSuccess(dataBase64: String) {
            presenter.model.run {
                // If editOrderKey is null, names no order, or that order has no cardToken, the
                // whole block is skipped: no card is added and nothing is refreshed.
                orders[editOrderKey]?.cardToken?.apply {
                    tokenId = dataBase64
                    // the middle digits of the card number are masked
                    Card(dataBase64, cardNumber.replace(" ", "").replaceRange(6, 12, "******"), cardHolder, true).apply {
                        // Neither value is padded, so month 3 and year 9 give "3/9".
                        expiresAt = "$month/$year"
                    }.apply {
                        newTranzzoCards.add(this)
                    }
                    presenter.refreshOrders()
                }
            }
        }

        /**
         * Reports the error, shows the add-card error message and sends a tracking event; the
         * order's cardToken is left unchanged.
         */
        override fun onError(error: String) {
            presenter.model.reportError(Exception(error))
            presenter.showError(R.string.payment_card_error_add_card)
            presenter.model.trackContextEvent("new_tranzzo_card")
        }
    }

    companion object {
        /**
         * Status values are compared by exact string equality in onPremiumPayResult.
         */
        private const val PAYMENT_STATUS_SUCCESS = "success"
        private const val PAYMENT_STATUS_PENDING = "pending"
    }

}
