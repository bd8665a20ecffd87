/*
 * Drives checkout for one or more orders held in the model: it saves a delivery address into the
 * order being edited and recalculates, and it validates every order before submission. validate
 * walks all orders and, for each kind of problem, remembers the key of the last order that has it.
 * It then reports only the highest-priority kind through the view and analytics. It suspends when
 * it must ask the server whether a payment email already belongs to a user, and shows progress
 * around that call.
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.model.DeliveryAddress
import ua.com.eldera.shop.ui.base.BasePresenter

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {

    // Basic logic
    fun saveDeliveryAddress(deliveryAddress: DeliveryAddress) {
        // Tracking runs before the order lookup, so the event is sent even when no order is being
        // edited.
        model.trackPageLabel("CheckoutDelivery", "saveAddress")
        // If editOrderKey names no order, nothing is saved and no recalculation happens.
        val delivery = model.orders[model.editOrderKey]?.delivery ?: return
        // A new Address replaces the old one. A null street or house becomes an empty string,
        // which the courier check in validate still treats as missing.
        delivery.address = CalculateOrdersRequest.Order.Delivery.Address().apply {
            streetId = deliveryAddress.streetId
            streetMdmId = deliveryAddress.streetMdmId
            street = deliveryAddress.street ?: ""
            house = deliveryAddress.house ?: ""
            flat = deliveryAddress.flat
        }
        moveAddressToTop(deliveryAddress)
        // Recalculation comes last so the new address is already stored on the order when
        // calculateOrders runs.
        calculateOrders()
    }

    suspend fun validate(): Boolean {
        // Vars
        val errors = arrayListOf<String>()
        // Each marker holds an order key, and empty means no failure. A later failing order
        // overwrites an earlier one, so if orders A and B both lack a delivery method the marker
        // ends as B.
        var deliveryOrder = ""
        var paymentOrder = ""
        var recipientOrder = ""
        var additionalFiledOrder = ""
        var intervalOrder = ""
        var deliveryContactOrder = ""
        var existingUserEmailOrder = ""

        // Validate delivery, payment and recipient
        for (order in model.orders.values.toList()) {
            val delivery = order.delivery
            // There are three delivery failures: no method, a pickup without a pickup point, and a
            // courier without a street or house.
            if (order.delivery.methodId == null) deliveryOrder = order.key
            if (isDeliveryMethod("pickups", delivery.methodId) && delivery.pickupId == null) deliveryOrder = order.key
            if (isDeliveryMethod("couriers", delivery.methodId) && (delivery.address?.street.isNullOrEmpty() || delivery.address?.house.isNullOrEmpty())) deliveryOrder = order.key

            // For method id 8, the chosen service decides which contact is required, and a phone
            // requirement takes precedence over an email requirement. A service absent from the
            // calculation result skips the check.
            if (delivery.methodId == 8) {
                model.resultCheckout.orders[order.key]?.deliveries?.get(delivery.methodId)?.services?.get(delivery.serviceId)?.let { service ->
                    if (service.needPhone) {
                        if (!model.validateByPattern("user_phone", delivery.phone.orEmpty())) {
                            deliveryContactOrder = order.key
                        }
                    } else if (service.needEmail) {
                        if (!model.validateByPattern("email", delivery.email.orEmpty())) {
                            deliveryContactOrder = order.key
                        }
                    }
                }
            }

            // For service 3819, at least one phone must be confirmed; an empty phone list also
            // counts as unconfirmed. This error is added immediately, once per matching order,
            // outside the priority chain below.
            if (delivery.serviceId == 3819) {
                if (model.user.phones.all { !it.isConfirmed }) {
                    errors.add("confirm_phone")
                    view?.showConfirmPhone(model.phone)
                }
            }

            // Check interval
            model.resultCheckout.orders[order.key]?.deliveries?.get(delivery.methodId)?.services?.get(delivery.serviceId)?.deliveryTimes?.let { times ->
                if (times.isNotEmpty() && delivery.deliveryWindowKey == null) {
                    intervalOrder = order.key
                }
            }

            val payment = findPayment(order.key, order.payment.id)
            val additionalFieldsValues = model.additionalFieldsValues[order.key]
            if (payment == null) {
                paymentOrder = order.key
            } else {
                // Validate payment email
                if (payment.needEmail && (model.user.email.isEmpty() || !model.isLoggedIn)) {
                    val email = additionalFieldsValues?.values?.get("payment_email").orEmpty()
                    if (model.validateByPattern("email", email) && existingUserEmailOrder.isEmpty()) {
                        view?.showProgress()
                        val emailResult = model.checkUserExists(email)
                        view?.showProgress(false)
                        if (emailResult is ApiResult.Success && emailResult.data.userExist) {
                            existingUserEmailOrder = order.key
                        }
                    }
                }
            }

            val requiredFields = model.resultCheckout.orders[order.key]?.additionalFields ?: arrayListOf()
            val fieldValues = model.additionalFieldsValues[order.key]?.values ?: hashMapOf()
            // A null payment also passes the stringType test, so the recipient marker can be set
            // together with the payment marker.
            if (model.additionalFieldsValues[order.key]?.anotherRecipient == null && requiredFields.isNotEmpty() && payment?.stringType != "credit") {
                recipientOrder = order.key
            }
            // The view gets a per-order field error right away, in addition to the summary message
            // chosen below.
            if (!areAdditionalFieldsValid(requiredFields, fieldValues)) {
                additionalFiledOrder = order.key
                view?.showAdditionalFieldsError(order.key)
            }
        }
        when {
            // Only the first matching branch runs, so the order of priority is delivery, payment,
            // recipient, additional fields, interval, delivery contact, then existing email. For
            // example, one order missing delivery and another missing payment yields only
            // "delivery".
            deliveryOrder.isNotEmpty() -> {
                errors.add("delivery")
                // The scroll position is the order's index in the iteration order of the orders
                // map values.
                view?.scrollToOrder(model.orders.values.indexOfFirst { it.key == deliveryOrder })
                showError(R.string.checkout_error_no_delivery)
            }
            paymentOrder.isNotEmpty() -> {
                errors.add("payment")
                view?.scrollToPaymentOrder(model.orders.values.indexOfFirst { it.key == paymentOrder })
                showError(R.string.checkout_error_payment)
            }
            recipientOrder.isNotEmpty() -> {
                errors.add("recipient")
                showError(R.string.checkout_error_recipient)
            }
            additionalFiledOrder.isNotEmpty() -> {
                errors.add("additional_fields")
                showError(R.string.checkout_error_additional_fields)
            }
            intervalOrder.isNotEmpty() -> {
                errors.add("intervals")
                view?.scrollToOrder(model.orders.values.indexOfFirst { it.key == intervalOrder })
                view?.showDeliveryIntervalError(intervalOrder)
            }
            deliveryContactOrder.isNotEmpty() -> {
                errors.add("delivery_contact")
                view?.scrollToOrder(model.orders.values.indexOfFirst { it.key == deliveryContactOrder })
                showError(R.string.checkout_error_additional_fields)
            }
            existingUserEmailOrder.isNotEmpty() -> {
                errors.add("email_user_exist")
                val email = model.additionalFieldsValues[existingUserEmailOrder]?.values?.get("payment_email").orEmpty()
                view?.showPaymentEmail(email)
            }
        }
        // Error names are joined by commas, for example "confirm_phone,delivery".
        if (errors.isNotEmpty()) model.trackScreenContent("CheckoutOrderInfo", errors.joinToString(","))
        // Returns true only when no check failed, the phone confirmation check included.
        return errors.isEmpty()
    }
}
