/*
 * Drives the checkout screens by reacting to the view's resume callbacks and user actions, keeping
 * all state in the shared model (orders, calculated result, additional field values, bonuses,
 * saved orders). Each resume hook picks the next step from that state: split orders, calculate
 * them, update them, or show orders already saved. User actions update model fields and push the
 * changes to the view. Saving rewrites every order in place to fit its chosen delivery, payment
 * and card, sends one request, and on success records the saved orders, moves cart items into
 * purchases and shows the result.
 */
package ua.com.eldera.shop.ui.checkoutxl

import javax.inject.Inject
import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.model.ContactData
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.checkout.orders.AdditionalFieldItem
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutPresenter @Inject constructor() : BasePresenter<CheckoutModel, CheckoutView>() {
  override fun bindView(view: CheckoutView) {
    super.bindView(view)

    this.view?.setLoading(isLoading)

    Timber.d("#=# bindView, orders.size ${model.orders.size}")

    if (model.cartItems.isEmpty()) {
      model.trackEvent("empty_cart_items")

      this.view?.showEmptyCart()
    }
  }

  fun refreshOrders() {
    calculateOrders()
  }

  fun onPaymentStatus(status: String) {
    // Both "success" and "pending" set the waiting flag, and any other status clears it; the
    // orders are then recalculated either way.
    model.isWaitingPremiumActivation = status == "success" || status == "pending"
    calculateOrders()
  }

  fun setOrderAnotherRecipient(orderKey: String, anotherRecipient: Boolean) {
    model.trackPageLabel("CheckoutOrderInfo", if (anotherRecipient) "getByAnother" else "getByMyself")
    // If no field values exist for this order key, the choice is dropped silently.
    model.additionalFieldsValues[orderKey]?.anotherRecipient = anotherRecipient
  }

  /**
   * Each cart item is stored as a CartPurchase through the model, inside runSuspend.
   */
  private suspend fun clearCart() {
    runSuspend {
      model.cartItems.forEach { item ->
        val purchase = CartPurchase(item)
        model.insertPurchase(purchase)
      }
    }
  }

  fun onResumeCheckout() {
    Timber.d("#=# onResumeCheckout")

    // An empty saved list means nothing has been placed yet. The confirmOrders flag is reset
    // before confirmOrdersClick runs, so a later resume does not confirm a second time.
    if (model.saveOrders.isEmpty()) {
      updateOrders()

      if (model.confirmOrders) {
        model.confirmOrders = false
        confirmOrdersClick()
      }
    } else {
      showSavedOrders(model.saveOrders)
    }
  }

  fun onResumeContactData() {
    Timber.d("#=# onResumeContactData")

    view?.showLocalityAddress(model.localityAddress)
    val data = ContactData().apply {
      firstName = model.firstName
      lastName = model.lastName
      phone = model.phone.formatPhone()
      // Only hints whose formatted text is exactly 17 characters long are offered; the others are
      // dropped.
      phoneHints = model.user.phones.map { it.title.formatPhone() }.filter {
        it.length == 17
      }
      showEmail = false
      userLogged = model.isUserLogged()
    }

    view?.showContactData(data)

    // Nothing happens without a locality address. With no orders they are split, with orders but
    // an empty calculated result they are calculated, and otherwise they are left as they are.
    model.localityAddress?.let {
      if (model.orders.isEmpty()) {
        splitOrders()
      } else if (model.resultCheckout.orders.isEmpty()) {
        calculateOrders()
      }
    }
  }

  fun onResumeDelivery() {
    Timber.d("onResumeDelivery")
    showDeliveryMethods()
  }

  fun onResumeCheckoutStep() {
    showPayments()
  }

  fun onRestoreOrders() {
    if (model.orders.isEmpty()) {
      splitOrders()
    } else {
      calculateOrders()
    }
  }

  fun onAdditionalFieldChanged(additionalFieldItem: AdditionalFieldItem) {
    model.additionalFieldsValues[additionalFieldItem.key]?.onChanged(additionalFieldItem)
    // Of all field types, only a DateField change triggers an order update.
    if (additionalFieldItem.field.type == "DateField") {
      updateOrders()
    }
  }

  fun onSignInClick() {
    model.trackPageLabel("CheckoutUserInfo", "signin")
    view?.showSignIn(model.phone.normalizePhone())
  }

  fun onBonusesClick() {
    model.trackPageLabel("CheckoutOrderInfo", "bonuses")

    // Loading is checked first. After that, bonuses open only when no coupon is active, because an
    // active promo code blocks bonuses.
    if (isLoading) {
      model.trackFailure("loading")
      showMessage(R.string.checkout_loading)
    } else if (model.resultCheckout.coupons.none { it.isActive }) {
      view?.showBonuses(model.resultCheckout.bonuses, model.bonuses)
    } else {
      model.trackFailure("promocodeExist")
      showMessage(R.string.checkout_error_using_promo_code_with_bonuses)
    }
  }

  fun onUserAgreementClick() {
    view?.openPage("user_agreement")
  }

  fun applyBonuses(bonuses: CheckoutOrdersResult.Bonuses) {
    model.trackPageLabel("CheckoutOrderInfo", "applyBonuses")
    model.bonuses = bonuses
    view?.updateBonuses(model.resultCheckout.bonuses, bonuses)
    // The spendable amount passed to the view is money plus instant, so money 50 and instant 20
    // pass 70 next to the unchanged totalCost.
    view?.showTotals(model.resultCheckout.totalCost, bonuses.money + bonuses.instant, model.resultCheckout.warningText)
  }

  fun setOrderCallbackOff(orderKey: String, callbackOn: Boolean) {
    // The flag is stored inverted: callbackOn true stores callbackOff false.
    model.orders[orderKey]?.callbackOff = !callbackOn
  }

  fun resetView() {
    view?.resetFields()
    view?.showEmptyCart()
  }

  private suspend fun saveOrders() {
    view?.setLoading()

    // When beginRequest refuses this key, the method returns with no request sent.
    if (!beginRequest(REQUEST_SAVE_ORDERS)) {
      return
    }

    val orders = model.orders.values.toList()
    val coupons = model.resultCheckout.coupons.map { it.title }
    val bonuses = model.bonuses
    val info = CalculateOrdersRequest.ContactInfo(model.firstName, model.lastName, model.phone.normalizePhone())

    // toList copies only the list, so every change below is made to the order objects held in
    // model.orders.
    orders.forEach { order ->
      model.additionalFieldsValues[order.key]?.apply {
        anotherRecipient?.let { order.anotherRecipient = it }

        // Each field of the calculated order is filled from the value under its name, stored under
        // its id, with an empty string when there is no value.
        model.resultCheckout.orders[order.key]?.additionalFields?.forEach { field ->
          order.additionalFields[field.id] = values[field.name] ?: ""
        }
        // Entry 10000 is always removed before sending, even if the loop above filled it.
        order.additionalFields.remove(10000)

        order.additionalFields[97]?.let { phone ->
          order.additionalFields[97] = phone.normalizePhone()
        }
      }
      // needPhone keeps the phone and drops the email, needEmail keeps the email and drops the
      // phone, and neither drops both. If the service is not found, both are left untouched.
      model.resultCheckout.orders[order.key]?.deliveries?.get(order.delivery.methodId)?.services?.get(order.delivery.serviceId)?.let { service ->
        if (service.needPhone) {
          order.delivery.email = null
        } else if (service.needEmail) {
          order.delivery.phone = null
        } else {
          order.delivery.phone = null
          order.delivery.email = null
        }
      }

      when {
        // Pickup orders lose the address, courier orders lose the pickup ids, and any other method
        // keeps both.
        isDeliveryOfType("pickups", order.delivery.methodId) -> {
          order.delivery.address = null
        }
        isDeliveryOfType("couriers", order.delivery.methodId) -> {
          order.delivery.pickupId = null
          order.delivery.pickupMdmId = null
        }
      }

      // The payment email comes from the "payment_email" field only when the payment needs an
      // email and the user either has no email or is not logged in.
      findPayment(order.key, order.payment.id)?.let { payment ->
        if (payment.needEmail && (model.user.email.isEmpty() || !model.isUserLogged())) {
          order.payment.email = model.additionalFieldsValues[order.key]?.values?.get("payment_email")
        } else {
          order.payment.email = null
        }
      }

      // A token id that matches a stored card is sent alone. A newly added card is sent as token,
      // expiry and mask with tokenId cleared. If neither matches, the token is left as it was, and
      // with no tranzzo data it is removed.
      model.resultCheckout.orders[order.key]?.tranzzo?.apply {
        if (cards.any { it.id == order.cardToken?.tokenId }) {
          order.cardToken?.token = null
          order.cardToken?.expiresAt = null
          order.cardToken?.mask = null
        } else {
          model.newTranzzoCards.firstOrNull { it.id == order.cardToken?.tokenId }?.let { card ->
            order.cardToken?.tokenId = null
            order.cardToken?.token = card.id
            order.cardToken?.expiresAt = card.expiresAt
            order.cardToken?.mask = card.mask
          }
        }
      } ?: run {
        order.cardToken = null
      }
    }

    val checkoutType = model.checkoutType
    // The hash from the previous successful save is sent back, and a new one is stored on success.
    val ordersHash = model.getValue("orders_hash")
    val request = SaveOrdersRequest(orders, coupons, bonuses, info, checkoutType, ordersHash, model.duplicate)

    // The request holds card tokens and contact data, so only the fact of sending is logged
    Timber.d("saveOrdersRequest")

    val result = model.saveOrdersRemote(request)
    // The request is ended before the result is handled, whatever the outcome.
    endRequest(REQUEST_SAVE_ORDERS)
    when (result) {
      is ApiResult.Success -> {
        result.data.apply {
          this.ordersHash?.let { model.putValue("orders_hash", it) }
          // Once saved orders exist, onResumeCheckout shows them instead of updating orders.
          model.saveOrders.addAll(this.orders)
          clearCart()
          model.clearPromoCode()
          showSavedOrders(this.orders)
        }
      }
      is ApiResult.NetworkError -> {
        showNetworkError()
      }
      is ApiResult.Failure -> {
        // Each listed code is tracked and shown on its own screen; any other code shows the server
        // message.
        when (result.code) {
          1082 -> {
            model.trackScreenContent("CheckoutOrderInfo", "no_monobank_user")
            view?.showMonobankError(result.message)
          }
          255 -> {
            model.trackScreenContent("CheckoutOrderInfo", "duplication")
            view?.showDuplicate("${model.firstName} ${model.lastName}")
          }
          256 -> {
            model.trackScreenContent("CheckoutOrderInfo", "error_show_old_checkout")
            view?.showOldCheckout(model.cartItems)
          }
          else -> {
            model.trackScreenContent("CheckoutOrderInfo", "error")
            view?.showError(result.message)
          }
        }
      }
    }
  }

  companion object {
    private const val REQUEST_SAVE_ORDERS = "saveOrders"
  }
}
