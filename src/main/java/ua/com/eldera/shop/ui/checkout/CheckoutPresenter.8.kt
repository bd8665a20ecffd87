/*
 * Validates a checkout before it goes on. For each order it checks the delivery method, the pickup
 * point or courier address, any required delivery contact, the delivery time window, the payment
 * choice and payment e-mail, and the recipient and other extra fields. Each kind of failure is
 * recorded as the key of the offending order. A fixed priority then picks one problem to pass to
 * the view and show as an error. The payment e-mail check suspends on a remote user lookup, and
 * any collected error codes are sent to screen tracking.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.base.BasePresenter

class CheckoutPresenter(
    model: CheckoutModel,
    view: CheckoutView?
) : BasePresenter<CheckoutModel, CheckoutView>(model, view) {

    companion object

    /**
     * Groups a raise-to-floor service from the calculation result with its optional request
     * counterpart and an optional order message.
     */
    class RaiseToFloorData(
        val raiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?
    )

    // Finds the first order problem, shows it in the view and tells whether the checkout may go on.
    private suspend fun validate(): Boolean {
        /**
         * Error codes for tracking. The loop adds "confirm_phone_pochtomat" at most once and the
         * priority block adds at most one more code, so the list ends as, for example,
         * "confirm_phone_pochtomat,delivery".
         */
        val errorsList = mutableListOf<String>()
        /**
         * Each slot stays empty until an order fails that check. A later failing order overwrites
         * an earlier one, so if orders A and B both lack a delivery method, the slot ends as B.
         */
        var keyWrongDelivery: String? = ""
        var wrongPaymentRadioKey: String? = ""
        var wrongRecipientOrderKey: String? = ""
        var wrongAdditionalFieldsKey: String? = ""
        var wrongDeliveryIntervalKey: String? = ""
        var wrongEmailDeliveryKeys: String? = ""
        var wrongPaymentEmailKey: String? = ""

        val orders = model.resultCheckout.orders
        /**
         * The auth check reads the calculation result's orders and counts only for a user who is
         * not logged in. Phone confirmation is needed when any order requires it and none of the
         * user's phones is confirmed.
         */
        val hasOrdersWithNeedAuth = orders.values.any { it.needAuth } && !model.isLoggedIn()
        val hasOrdersWithNeedVerifiedPhone = model.resultCheckout.orders.values.any { it.needVerifiedPhone }
        val showPhoneConfirm = hasOrdersWithNeedVerifiedPhone && !model.user.phones.any { it.isConfirmed }

        model.orders.values.toList().forEach { order ->
            val result = model.resultCheckout.orders[order.key]
            val delivery = order.delivery
            if (delivery.methodId == null) keyWrongDelivery = order.key
            if (delivery.isPickups && delivery.pickupId == null) keyWrongDelivery = order.key
            // A courier order counts as missing delivery unless the address, its street and its
            // house are all set.
            if (delivery.isCourier && (delivery.address == null || delivery.address?.street == null || delivery.address?.house == null)) keyWrongDelivery = order.key

            // The chosen service may require a contact phone or e-mail
            if (delivery.methodId == 8) {
                val service = result?.deliveries
                    ?.firstOrNull { it.method.type == order.delivery.methodType }
                    ?.services?.get(delivery.serviceId)
                if (service != null) {
                    when {
                        // needPhone is tested first, so a service needing both phone and e-mail
                        // has only its phone validated. A null value is matched as an empty
                        // string.
                        service.needPhone -> if (!model.matchesPattern("user_phone", delivery.phone ?: "")) wrongEmailDeliveryKeys = order.key
                        service.needEmail -> if (!model.matchesPattern("email", delivery.email ?: "")) wrongEmailDeliveryKeys = order.key
                    }
                }
            }
            // При выборе почтомата 3819 обязательно требуем подтвержденный номер телефона
            if (delivery.serviceId == 3819) {
                val isUserPhoneNotConfirmed = !model.user.phones.any { it.isConfirmed }
                // The guard keeps this code and the u2 call to once per validation, even when
                // several orders choose this service.
                if (isUserPhoneNotConfirmed && "confirm_phone_pochtomat" !in errorsList) {
                    errorsList.add("confirm_phone_pochtomat")
                    view?.u2(model.phone)
                }
            }
            // Unlike the lookup above, this takes the first delivery of any method whose services
            // contain the chosen service id.
            val deliveryService = model.resultCheckout.orders[order.key]?.deliveries
                ?.firstOrNull { it.services.containsKey(delivery.serviceId) }
                ?.services?.get(delivery.serviceId)
            val isDeliveryTimesNotEmpty = deliveryService?.deliveryTimes?.isNotEmpty() == true
            if (isDeliveryTimesNotEmpty && delivery.deliveryWindowKey == null) wrongDeliveryIntervalKey = order.key

            val payment = findPayment(order.key, order.payment.id)
            if (payment == null) {
                wrongPaymentRadioKey = order.key
            } else {
                // The payment e-mail is checked only when the user has no stored e-mail or is not
                // logged in.
                if (payment.needEmail && (model.user.email.isEmpty() || !model.isLoggedIn())) {
                    val inputedEmail = model.additionalFieldsValues[order.key]?.get("payment_email").orEmpty()
                    // The remote lookup runs only for a pattern-matching e-mail and only until
                    // some order has been flagged. A failed call leaves the order unflagged, while
                    // an existing account flags it.
                    if (model.matchesPattern("email", inputedEmail) && wrongPaymentEmailKey.isNullOrEmpty()) {
                        view?.E3()
                        val response = model.checkUserExists(inputedEmail)
                        view?.E3(false)
                        if (response is ApiResult.Success && response.value.userExist) wrongPaymentEmailKey = order.key
                    }
                }
            }

            val additionalFields = model.resultCheckout.orders[order.key]?.additionalFields.orEmpty()
            val values = model.additionalFieldsValues[order.key] ?: HashMap()
            // The name check runs only when all three name fields exist. If any one of them fails
            // isValid, the order is flagged.
            if (additionalFields.any { it.name == "last_name" }
                && additionalFields.any { it.name == "first_name" }
                && additionalFields.any { it.name == "second_name" }
            ) {
                val wrongRecipientChecks = listOf(
                    additionalFields.firstOrNull { it.name == "last_name" }?.isValid(values["last_name"])?.not() ?: false,
                    additionalFields.firstOrNull { it.name == "first_name" }?.isValid(values["first_name"])?.not() ?: false,
                    additionalFields.firstOrNull { it.name == "second_name" }?.isValid(values["second_name"])?.not() ?: false,
                )
                if (wrongRecipientChecks.any { it }) {
                    wrongRecipientOrderKey = order.key
                }
            }
            if (!validateAdditionalFields(additionalFields, values)) {
                wrongAdditionalFieldsKey = order.key
            }
        }

        when {
            // Only the first matching branch runs, so each call reports one problem in this order:
            // delivery, payment, recipient, additional fields, interval, delivery contact, payment
            // e-mail, auth, phone confirmation.
            !keyWrongDelivery.isNullOrEmpty() -> {
                errorsList.add("delivery")
                // The index is the order's position in model.orders.values, or -1 if no key
                // matches.
                val index = model.orders.values.indexOfFirst { it.key == keyWrongDelivery }
                view?.m1(index)
                showError(R.string.checkout_error_no_delivery)
            }
            !wrongPaymentRadioKey.isNullOrEmpty() -> {
                errorsList.add("payment")
                val index = model.orders.values.indexOfFirst { it.key == wrongPaymentRadioKey }
                view?.q3(index)
                showError(R.string.checkout_error_payment)
            }
            !wrongRecipientOrderKey.isNullOrEmpty() -> {
                errorsList.add("recipient")
                val index = model.orders.values.indexOfFirst { it.key == wrongRecipientOrderKey }
                view?.x0(index, wrongRecipientOrderKey.orEmpty())
                showError(R.string.checkout_error_recipient)
            }
            !wrongAdditionalFieldsKey.isNullOrEmpty() -> {
                errorsList.add("additional_fields")
                val index = model.orders.values.indexOfFirst { it.key == wrongAdditionalFieldsKey }
                view?.q3(index)
                showError(R.string.checkout_error_additional_fields)
            }
            !wrongDeliveryIntervalKey.isNullOrEmpty() -> {
                errorsList.add("intervals")
                val index = model.orders.values.indexOfFirst { it.key == wrongDeliveryIntervalKey }
                view?.m1(index)
                view?.Y1(wrongDeliveryIntervalKey)
            }
            !wrongEmailDeliveryKeys.isNullOrEmpty() -> {
                errorsList.add("delivery_contact")
                val index = model.orders.values.indexOfFirst { it.key == wrongEmailDeliveryKeys }
                view?.m1(index)
                showError(R.string.checkout_error_additional_fields)
            }
            !wrongPaymentEmailKey.isNullOrEmpty() -> {
                errorsList.add("email_user_exist")
                // Despite its name, this value holds the e-mail typed for that order, and it is
                // passed along with the order key.
                val index = model.additionalFieldsValues[wrongPaymentEmailKey]?.get("payment_email").orEmpty()
                view?.z2(wrongPaymentEmailKey, index)
            }
            hasOrdersWithNeedAuth -> {
                errorsList.add("need_auth")
                view?.L()
            }
            // This branch is skipped when the per-order check has already called u2, so the view
            // does not get a second call.
            showPhoneConfirm && "confirm_phone_pochtomat" !in errorsList -> {
                errorsList.add("confirm_phone")
                view?.u2(model.phone)
            }
        }

        if (errorsList.isNotEmpty()) model.trackScreenContent("CheckoutOrderInfo", errorsList.joinToString(","))

        /**
         * Validation succeeds only when no error code was recorded.
         */
        return errorsList.isEmpty()
    }
}
