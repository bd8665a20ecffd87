/*
 * Carries checkout input from the view into the shared model and then triggers order recalculation
 * or confirmation. Contact validation runs every check, shows each failure on the view, checks
 * phone registration over the network and reports the collected error codes for tracking. Payment
 * selection matches the chosen payment against the calculated order's payment tree and price
 * limits before recalculating. onEditPayment sets model.editOrderKey, which setCardId,
 * notifyOrderAvailable and selectPayment read afterwards.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {
    companion object

    /**
     * Returns true only when no error code was collected. No check returns early, so every failing
     * field is shown at once.
     */
    private suspend fun validateContactData(): Boolean {
        return runInScope {
            val errors = ArrayList<String>()
            with(model) {
                if (localityAddress == null) {
                    errors += "city"
                    view?.showCityError()
                }
                when {
                    firstName.isEmpty() -> {
                        errors += "first_name_empty"
                        view?.showFirstNameError(R.string.required_field)
                    }
                    // Reached only for non-empty names, because when stops at its first matching
                    // branch.
                    !matchesPattern("user_name", firstName) -> {
                        errors += "first_name"
                        view?.showFirstNameError(R.string.common_error_first_name)
                    }
                }
                when {
                    lastName.isEmpty() -> {
                        errors += "last_name_empty"
                        view?.showLastNameError(R.string.required_field)
                    }
                    !matchesPattern("user_name", lastName) -> {
                        errors += "last_name"
                        view?.showLastNameError(R.string.common_error_first_name)
                    }
                }
                when {
                    !matchesPattern("user_phone", phone) -> {
                        // A phone that fails the pattern is tracked as "empty_phone" when blank
                        // and as "phone" otherwise.
                        errors += if (phone.isEmpty()) "empty_phone" else "phone"
                        view?.showPhoneError(R.string.contact_data_invalid_phone)
                    }
                    // The registration lookup runs only for phones that pass the pattern and are
                    // not yet marked as checked.
                    !isPhoneChecked -> {
                        view?.setLoading()
                        val apiResult = checkUserExists(phone.normalizePhone())
                        view?.setLoading(false)
                        // A failed request gives null and is counted as an error. A false flag
                        // means the phone is free and adds nothing.
                        val userExist = if (apiResult is ApiResult.Success) apiResult.data.userExist else null
                        if (userExist == null) {
                            errors += "error_check_phone"
                            this@CheckoutPresenter.showError(R.string.request_failure)
                        } else if (userExist) {
                            errors += "already_registered"
                            view?.showAlreadyRegistered(phone)
                        }
                    }
                }
            }
            // Codes are joined in check order, for example "city,first_name_empty,phone".
            if (errors.size > 0) {
                model.trackUserInfoErrors(errors.joinToString(","))
            }
            errors.size == 0
        }
    }

    class RaiseToFloorInfo(
        val raiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?
    )

    /**
     * The flag is set before confirmOrders so that confirmation runs with it already on.
     */
    fun payDuplicateOrder() {
        model.duplicate = true
        confirmOrders()
    }

    fun setFirstName(firstName: String) {
        // The predicate trims every character whose code is at or below a space, so control
        // characters go as well as blanks.
        with(model) { this.firstName2 = firstName.trim { it <= ' ' } }
    }

    fun applyGpToken(token: String) {
        // The token is stored only if an order exists under googlePayOrderKey, but
        // pre-confirmation is switched on either way.
        model.orders[model.googlePayOrderKey]?.gpToken = token
        model.setPreConfirmOrders(true)
    }

    fun setLastName(lastName: String) {
        with(model) { this.lastName2 = lastName.trim { it <= ' ' } }
    }

    fun setLocality(localityAddress: LocalityAddress) {
        // Picking the same locality id again keeps the edited orders. A different id clears them
        // before the new locality is stored.
        if (model.localityAddress?.id != localityAddress.id) {
            model.orders.clear()
            model.localityAddress = localityAddress
            model.trackUserInfoTitle(localityAddress.title)
        }
    }

    fun orderWithoutPremium() {
        launch {
            // Clearing the pending premium activation first makes confirmOrders go ahead without
            // it.
            model.waitingPremiumActivation = null
            confirmOrders()
        }
    }

    fun notifyOrderAvailable() {
        if (model.resultCheckout.orders[model.editOrderKey] != null) {
            view?.showOrderAvailable()
        }
    }

    fun setCardId(cardId: String) {
        model.orders[model.editOrderKey]?.cardToken?.tokenId = cardId
    }

    /**
     * editOrderKey changes only when the key exists both in the edited orders and in the
     * calculated result.
     */
    fun onEditPayment(orderKey: String) {
        if (model.orders[orderKey] != null) {
            model.logFirebaseDescription("onPaymentClick")
            model.trackPageView("CheckoutOrderInfo", "editPayment")

            if (model.resultCheckout.orders[orderKey] != null) {
                model.editOrderKey = orderKey
                view?.showPaymentEditor()
            }
        }
    }

    fun selectPayment(selectedPayment: CheckoutCalculateResult.Order.Payment) {
        model.trackContentShown(selectedPayment.title)
        model.logFirebaseDescription("paymentId ${selectedPayment.id}")

        // Does nothing further if the edited order, its payment or its calculated counterpart is
        // missing.
        val orderToEdit = model.orders[model.editOrderKey] ?: return
        val paymentToEdit = orderToEdit.payment ?: return
        val currentOrder = model.resultCheckout.orders[model.editOrderKey] ?: return
        // Finds the top-level payment that lists the selected id among its children. That child
        // carries the price limits used below.
        val currentParentPayment = currentOrder.payments.find { p -> p.children?.any { it.id == selectedPayment.id } == true }
        val currentChildPayment = currentParentPayment?.children?.find { it.id == selectedPayment.id }
        val totalCost = currentOrder.totalCost.costWithDiscount

        when {
            // For credit, the first child group whose own first child allows credit for the total
            // wins, and its last child's id is stored. Groups [A:[a1,a2], B:[b1]] with only b1
            // available give b1.
            selectedPayment.id == 0 -> { // is credit
                selectedPayment.children
                    ?.firstOrNull { p -> p.children?.firstOrNull()?.isCreditAvailable(totalCost) == true }
                    ?.let { p -> paymentToEdit.id = p.children?.lastOrNull()?.id }
                calculateOrders()
            }
            currentOrder.payments.any { it.id == selectedPayment.id } -> {
                paymentToEdit.id = selectedPayment.id
                calculateOrders()
            }
            // An id found nowhere in the calculated order is stored without recalculating.
            currentChildPayment == null -> paymentToEdit.id = selectedPayment.id
            else -> {
                currentChildPayment.children?.firstOrNull()?.let { p ->
                    val totalLimit = totalCost
                    // A missing limit falls back to the total itself. With total 5000, min 1000
                    // and no max, the range is 1000..5000, so the child is selected.
                    val minLimit = p.paymentsMethodsTerms?.minGoodsPriceLimit ?: totalCost
                    val maxLimit = p.paymentsMethodsTerms?.maxGoodsPriceLimit ?: totalCost
                    when {
                        totalLimit in minLimit..maxLimit -> {
                            paymentToEdit.id = p.id
                        }
                        else -> {
                            model.trackContextEvent("payment_limits")
                            // paymentToEdit.id still holds the previous payment here, so the
                            // tracking reports what stays selected.
                            val paymentType = findPayment(currentOrder.key, paymentToEdit.id)?.type.orEmpty()
                            model.trackContextContent(paymentToEdit.id.toString(), paymentType)
                            when {
                                totalLimit < minLimit -> view?.showPaymentNotAvailable(
                                    R.string.payment_payment_not_available_min_price,
                                    currentChildPayment.title,
                                    minLimit
                                )
                                else -> view?.showPaymentNotAvailable(
                                    R.string.payment_payment_not_available_max_price,
                                    currentChildPayment.title,
                                    maxLimit
                                )
                            }
                        }
                    }
                }
                // Recalculation runs whether or not the limits allowed the change.
                calculateOrders()
            }
        }
    }

}
