/*
 * Handles the checkout screen's user actions: per-order certificates, recipient editing, payment
 * email, order comments, phone selection and the continue and confirm steps. State lives in the
 * model (orders, additionalFieldsValues, resultCheckout and user fields), and results go to the
 * nullable view. Certificate changes call buildOrders and then calculateOrders. The continue and
 * confirm actions run inside launchTask, and confirm saves only when three checks pass one after
 * another.
 */
package ua.com.eldera.shop.ui.checkout

import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutPresenter @Inject constructor(
    model: CheckoutModel
) : BasePresenter<CheckoutModel, CheckoutView>(model) {
    /**
     * Screen names passed as the first argument to trackPageView: one for the user-info step and
     * one for the order-info step.
     */
    companion object {
        private const val PAGEVIEW_CHECKOUT = "CheckoutUserInfo"
        private const val PAGEVIEW_CHECKOUT_ORDER = "CheckoutOrderInfo"
    }

    fun onCertificateChanged(orderKey: String, certificate: String, newCertificate: String) {
        // True only when some other order holds newCertificate with isSuccess. For example, if
        // order A holds a successful "X" and order B is edited to "X", the alert is shown and no
        // certificate list changes.
        val isCertificateExist = model.orders.any { orderEntry ->
            orderEntry.key != orderKey && orderEntry.value.certificates.any { cert -> cert.title == newCertificate && cert.isSuccess }
        }

        // An unknown orderKey does nothing at all, not even a recalculation.
        model.orders[orderKey]?.let { order ->
            when {
                // This is checked before isCertificateExist, so a deletion is never blocked by the
                // duplicate check.
                newCertificate.isEmpty() -> {
                    model.trackPageView(PAGEVIEW_CHECKOUT_ORDER, "deleteCertificate")
                    order.certificates.removeAll { cert -> cert.title == certificate }
                }
                isCertificateExist -> view?.showCertificateAlreadyApplied()
                else -> {
                    model.trackPageView(PAGEVIEW_CHECKOUT_ORDER, "applyCertificate")
                    // A found entry is renamed and its type cleared. Only when no title matches is
                    // a new Certificate added.
                    order.certificates.find { cert -> cert.title == certificate }?.apply {
                        title = newCertificate
                        type = ""
                    } ?: order.certificates.add(CheckoutCalculateResult.Order.Certificate(title = newCertificate))
                    // Drops newCertificate from every other order, so that code ends up on a
                    // single order.
                    model.orders.filterKeys { it != orderKey }.values.forEach { o ->
                        o.certificates.removeAll { cert -> cert.title == newCertificate }
                    }
                }
            }
            // Runs after every branch, including the already-applied alert.
            buildOrders()
            calculateOrders()
        }
    }

    fun enterCertificate(orderKey: String, certificate: String) {
        // While loading, the loading message is shown instead of opening the input.
        if (isLoading())
            view?.showLoading(R.string.checkout_loading)
        else {
            model.trackPageView(PAGEVIEW_CHECKOUT_ORDER, "enterCertificate")
            view?.showCertificateCodeInput(orderKey, certificate)
        }
    }

    fun editRecipient(orderKey: String) {
        // The key must exist in both model.orders and resultCheckout.orders, otherwise the method
        // returns silently.
        model.orders[orderKey] ?: return
        val resultcheckoutOrder = model.resultCheckout.orders[orderKey] ?: return
        model.logFirebaseDescription("onChooseRecipientClick")
        model.trackPageView(PAGEVIEW_CHECKOUT_ORDER, "editRecipient")
        model.editOrderKey = orderKey

        // The recipient editor is offered only when the order asks for nothing beyond the recipient's name and phone
        val certificateIsEmpty = resultcheckoutOrder.additionalFields.all { field ->
            field.name == "last_name"
                    || field.name == "first_name"
                    || (field.name == "second_name" && field.required.not())
                    || field.name == "recipient_phone"
        }

        if (certificateIsEmpty) {
            val fieldsOrder = model.additionalFieldsValues[orderKey]
            // The main recipient is built from the user's own fields. The order recipient is built
            // from that order's saved values, and missing keys become empty strings.
            val mainRecipient = DeliveryRecipient(0, lastName = model.lastName, firstName = model.firstName, secondName = model.secondName, phone = model.phone)
            val orderRecipient = DeliveryRecipient(
                -1,
                lastName = fieldsOrder?.get("last_name").orEmpty(),
                firstName = fieldsOrder?.get("first_name").orEmpty(),
                secondName = fieldsOrder?.get("second_name").orEmpty(),
                phone = fieldsOrder?.get("recipient_phone").orEmpty()
            )
            view?.showRecipientEditor(mainRecipient, orderRecipient)
        } else {
            view?.showRecipientIncomplete()
        }
    }

    fun setCalculationEnabled(value: Boolean) {
        // Sets only the model flag and triggers no recalculation.
        model.allowGooglePay = value
    }

    fun clearPaymentEmail(orderKey: String, email: String) {
        // Clears the matching payment_email in every order that has it, not just orderKey's order.
        // Then onEditPayment(orderKey) and validateAdditionalFields run.
        model.additionalFieldsValues.values.forEach {
            if (it["payment_email"] == email) {
                it["payment_email"] = ""
            }
        }

        onEditPayment(orderKey)
        validateAdditionalFields()
    }

    fun setOrderComment(orderKey: String, comment: String) {
        // An empty comment is stored as null.
        model.orders[orderKey]?.comment = comment.ifEmpty { null }
    }

    fun applyCertificateCode(orderKey: String, certificate: String, code: String) {
        if (isLoading())
            view?.showLoading(R.string.checkout_loading)
        else {
            model.trackPageView(PAGEVIEW_CHECKOUT_ORDER, "enterCertificatePhoneCode")
            model.orders[orderKey] ?: return
            // If no certificate has that title, the code is dropped and nothing is recalculated.
            model.orders[orderKey]?.certificates?.find { it.title == certificate }?.let {
                it.code = code
                // The status is reset before the recalculation.
                it.status = ""
                buildOrders()
                calculateOrders()
            }
        }
    }

    fun onConfirmOrdersClick() {
        launchTask {
            model.trackCheckoutScreen()

            // && short-circuits, so saveOrders runs only if all three checks return true in order,
            // and later checks are skipped after the first false.
            if (validateOrders() && checkOrderFields() && checkOrderPayments())
                saveOrders()
        }
    }

    fun selectPhone(phone: String) {
        val normalizedValue = phone.normalizePhone()

        // A matching saved Phone is reused. Otherwise a new Phone carrying only the normalized
        // title is shown.
        model.user.phones.find { normalizedValue == it.title }?.let { existingPhone ->
            view?.showPhone(existingPhone)
        } ?: view?.showPhone(Phone(title = normalizedValue))
    }

    fun onContinueClick() {
        launchTask {
            model.trackPageView(PAGEVIEW_CHECKOUT, "orderProceed")
            val userDataIsValid = validateUserInfo()

            if (userDataIsValid) {
                // User info is saved only once, guarded by isUserInfoSaved.
                if (!model.isUserInfoSaved) {
                    model.saveUserInfo()
                }

                when {
                    // If a calculation is still running, the orders fragment is flagged for
                    // showing instead of opening the orders now.
                    isLoading() -> {
                        view?.hideLoading()
                        model.setShowOrdersFragment(true)
                    }
                    // With no calculated orders, handleEmptyOrders runs instead of showing orders.
                    model.resultCheckout.orders.isEmpty() -> {
                        view?.hideLoading()
                        handleEmptyOrders()
                    }
                    else -> {
                        model.trackCartProductsAdd(model.cartItems)
                        // Empty recipient fields are filled with the user's own data
                        model.additionalFieldsValues.forEach { fieldsOrder ->
                            if (fieldsOrder.value["recipient_phone"].isNullOrEmpty()) {
                                // Only missing or empty keys are filled. For example, an order
                                // with first_name "Ann" and no recipient_phone keeps "Ann" and
                                // gets model.phone.
                                fieldsOrder.value["recipient_phone"] = model.phone
                            }
                            if (fieldsOrder.value["first_name"].isNullOrEmpty()) {
                                fieldsOrder.value["first_name"] = model.firstName
                            }
                            if (fieldsOrder.value["second_name"].isNullOrEmpty()) {
                                fieldsOrder.value["second_name"] = model.secondName
                            }
                            if (fieldsOrder.value["last_name"].isNullOrEmpty()) {
                                fieldsOrder.value["last_name"] = model.lastName
                            }
                        }
                        view?.showOrders()
                    }
                }
            }
        }
    }

    /**
     * Holds a service's raise-to-floor option together with the request's raise-to-floor value,
     * which may be null, and an optional order message.
     */
    class RaiseToFloorInfo(
        val serviceRaiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?,
    )
}
