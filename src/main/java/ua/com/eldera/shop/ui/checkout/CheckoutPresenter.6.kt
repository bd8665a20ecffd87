/*
 * Builds view data for checkout from the model's calculated result (model.resultCheckout) joined
 * with the user's per-order choices (model.orders) by order key. buildOrders turns every
 * calculated order into a CheckoutItem carrying delivery, payment, card, recipient and premium
 * details, then passes the list and the coupons, bonuses, totals and agreements to the view.
 * buildDeliveryMethods does the same for the single order named by model.editOrderKey, turning its
 * delivery methods into DeliveryOption rows, and then calls loadDeliveryServices. Both methods
 * read model.resultCheckout and model.orders, so those must be filled first; every view call is
 * skipped while view is null.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.Card
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.checkout.orders.CheckoutItem
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {
    /**
     * One row of the delivery method list; buildDeliveryMethods gives every row the same title2,
     * code, hint and serviceId, taken from the order's current selection, and sets isSelected from
     * whether that row's method has more than one service.
     */
    class DeliveryOption(
      val method: CheckoutCalculateResult.Order.Delivery.Method,
      val title2: String?,
      val code: String?,
      val hint: String?,
      val serviceId: Int?,
      val isSelected: Boolean,
    )

    private fun buildOrders() {
        val items = mutableListOf<CheckoutItem>()
        model.resultCheckout.orders.values.forEach { resultCheckout ->
            val item = CheckoutItem()
            item.key = resultCheckout.key
            // Numbers come from items.size, so orders skipped further down take no number: with
            // three calculated orders where the second has no entry in model.orders, positions are
            // 1 and 2; with one calculated order position keeps the CheckoutItem default.
            if (model.resultCheckout.orders.size > 1) item.position = items.size + 1
            item.fulfilment = resultCheckout.isFulfilment
            // `all` is true on an empty purchase list, so an order with no purchases counts as
            // buyable.
            item.allowBuy = resultCheckout.purchases.all { it.allowBuy }
            item.dutyCost = resultCheckout.dutyCost
            item.purchases.addAll(resultCheckout.purchases)
            item.orderMessage = resultCheckout.messages?.get("order")
            item.deliveryMessage = resultCheckout.messages?.get("delivery")
            item.paymentMessage = resultCheckout.messages?.get("payment")
            item.premium = resultCheckout.premium

            // Without the user's entry for this key the half-filled item is dropped and not added;
            // if every order is dropped, the empty branch below shows no orders.
            val checkoutOrder = model.orders[resultCheckout.key] ?: return@forEach
            // Delivery fields are filled only when both the method (matched by type) and its
            // service (matched by serviceId) exist; otherwise they keep their defaults.
            val method = resultCheckout.deliveries.find { it.method.type == checkoutOrder.delivery.methodType }
            val service = method?.services?.get(checkoutOrder.delivery.serviceId)
            if (method != null && service != null) {
                when {
                    // method id 8 is the self-pickup delivery
                    (checkoutOrder.delivery.methodId == 8) -> {
                        item.selfPickup = true
                        item.deliveryTitle = ""

                        if (service.needPhone) item.recipientPhone = checkoutOrder.delivery.phone.orEmpty()
                        if (service.needEmail) item.recipientEmail = checkoutOrder.delivery.email
                    }
                    else -> {
                        item.deliveryTitle = method.method.title
                        when {
                            (checkoutOrder.delivery.isPickups) -> {
                                // A pickup id not found among the service's pickups gives an empty
                                // address rather than null.
                                item.pickupAddress = service.pickups?.get(checkoutOrder.delivery.pickupId)?.toString().orEmpty()
                            }
                            (checkoutOrder.delivery.isCourier) -> {
                                item.pickupAddress = checkoutOrder.delivery.address?.toString().orEmpty()
                            }
                        }
                    }
                }
                item.serviceId = checkoutOrder.delivery.serviceId
                service.deliveryTimeText?.let { item.deliveryTime = it }
                // Each delivery day is scanned, so if several days hold the chosen window key the
                // last one wins.
                service.deliveryTimes?.forEach { time ->
                    val interval = time.intervals.find { it.deliveryWindowKey == checkoutOrder.delivery.deliveryWindowKey }
                    if (interval != null) item.deliveryWindow = "${time.title}, ${interval.title}"
                }
                item.hasDeliveryTimes = !service.deliveryTimes.isNullOrEmpty()
                item.deliveryCost = service.deliveryCost
            }

            run paymentLabel@{
                item.payment = findParentPayment(resultCheckout.key, checkoutOrder.payment.id)
            }
            run cardLabel@{
                // Cards are gathered only when the result has a tranzzo block; without it the list
                // stays empty and item.card ends up null.
                val checkoutCards = mutableListOf<Card>()
                resultCheckout.tranzzo?.let { tranzzo ->
                    checkoutCards.addAll(tranzzo.cards)
                    checkoutCards.addAll(model.newTranzzoCards)
                }
                // A card matches on either the token's tokenId or its token value.
                item.card = checkoutCards.find { it.id == checkoutOrder.cardToken?.tokenId || it.id == checkoutOrder.cardToken?.token }
            }
            item.maxCertificatesCount = resultCheckout.maxCertificatesCount
            item.certificates.addAll(checkoutOrder.certificates)
            item.allowNoCallback = resultCheckout.allowNoCallback
            // A null callbackOff counts as off: null gives false, false gives true, true gives
            // false.
            item.callbackOn = !(checkoutOrder.callbackOff ?: true)
            item.allowComment = resultCheckout.allowComment
            item.comment = checkoutOrder.comment

            // The person form needs all three name fields and the company form needs both company
            // fields; when both hold, the `when` below picks the person form because it is tested
            // first.
            val additionalNeedFirstName = resultCheckout.additionalFields.any { it.name == "last_name" } &&
                resultCheckout.additionalFields.any { it.name == "first_name" } &&
                resultCheckout.additionalFields.any { it.name == "second_name" }
            val additionalNeedCorporation = resultCheckout.additionalFields.any { it.name == "corporation_title" } &&
                resultCheckout.additionalFields.any { it.name == "corporation_code" }
            item.showRecipientInfo = additionalNeedFirstName || additionalNeedCorporation
            // An order with no stored values gets an empty map, so every lookup below yields an
            // empty string.
            @Suppress("UNCHECKED_CAST") val additionalValues = (model.additionalFieldsValues[checkoutOrder.key] as HashMap<String, String>?) ?: hashMapOf()
            when {
                (additionalNeedFirstName) -> {
                    val firstName = additionalValues["first_name"].orEmpty()
                    val secondName = additionalValues["second_name"].orEmpty()
                    val lastName = additionalValues["last_name"].orEmpty()
                    val phone = additionalValues["recipient_phone"].orEmpty()
                    // trim only strips the ends, so last "A", first "" and second "C" give "A  C"
                    // with two inner spaces.
                    item.recipientName = "$lastName $firstName $secondName".trim()
                    item.recipientCode = phone.normalizePhone()
                }
                (additionalNeedCorporation) -> {
                    val corporationName = additionalValues["corporation_title"].orEmpty()
                    val corporationCode = additionalValues["corporation_code"].orEmpty()
                    item.recipientName = corporationName.trim()
                    item.recipientCode = corporationCode
                }
            }
            // The error flag is the negation of validateAdditionalFields, checked against this
            // order's values or the empty map.
            item.additionalFieldsError = !validateAdditionalFields(resultCheckout.additionalFields, additionalValues)
            // Only the first purchase that has a premium is used, and an offer is built only when
            // the user's order also carries purchasePremium.
            item.purchases.find { it.premium != null }?.let { purchase ->
                purchase.premium?.let { premium ->
                    checkoutOrder.purchasePremium?.let { purchasePremium ->
                        item.premiumOffer = CheckoutItem.PremiumOffer(
                          purchasePremium.offerId,
                          premium,
                          purchasePremium.autoRenewal,
                        )
                    }
                }
            }
            // Counts the user's orders, whereas position above counts calculated orders.
            item.multipleOrders = model.orders.size > 1

            items.add(item)
        }
        when {
            (items.isEmpty()) -> {
                model.trackUserInfoErrors("no_orders")
                view?.showNoOrders()
            }
            else -> {
                view?.showOrders(items = items)
                when {
                    (model.resultCheckout.maxCouponsCount > 0) -> {
                        // Loading more coupons stays enabled while fewer are applied than allowed:
                        // max 3 with 2 applied gives true, with 3 applied gives false.
                        val enabledLoadCoupons = model.resultCheckout.coupons.size < model.resultCheckout.maxCouponsCount
                        view?.showCoupons(coupons = model.resultCheckout.coupons, enabledLoadCoupons = enabledLoadCoupons)
                    }
                    else -> view?.hideCoupons()
                }
                view?.showBonuses(enableBonuses = model.resultCheckout.bonuses, currentBonuses = model.bonuses)
                // The user's money plus instant bonuses count only when the result offers some of
                // either kind; for example, with money 50 and instant 0 offered and the user
                // holding 20 and 10, the count is 30.
                val bonusesCheckedCount = when {
                    (model.resultCheckout.bonuses.money > 0 || model.resultCheckout.bonuses.instant > 0) -> model.bonuses.let { it.money + it.instant }
                    else -> 0
                }
                view?.showTotal(
                    totalCost = model.resultCheckout.totalCost,
                    bonusesCheckedCount = bonusesCheckedCount,
                    checkoutError = model.resultCheckout.warningText,
                )
                view?.showAgreements(agreements = model.resultCheckout.agreements)
            }
        }
    }

    private fun buildDeliveryMethods() {
        // Returns without showing anything if the edited key is missing from either map or the
        // order has no deliveries.
        val checkoutOrder = model.orders[model.editOrderKey] ?: return
        val orderData = model.resultCheckout.orders[model.editOrderKey] ?: return
        val deliveryMethods = orderData.deliveries ?: return
        val methods = mutableListOf<CheckoutCalculateResult.Order.Delivery.Method>()
        deliveryMethods.forEach { methods.add(it.method) }
        val method = deliveryMethods.find { it.method.type == checkoutOrder.delivery.methodType }
        val service = method?.services?.get(checkoutOrder.delivery.serviceId)
        val title = when {
            (checkoutOrder.delivery.isCourier) -> checkoutOrder.delivery.address?.toString()
            (checkoutOrder.delivery.isPickups) -> service?.pickups?.get(checkoutOrder.delivery.pickupId)?.toString()
            else -> null
        }
        val msg = service?.warningText
        // Starts as an empty string when the service has delivery times, so the hint is blank
        // until a window matches, and null when it has none; the last matching day wins.
        var time: String? = if (!service?.deliveryTimes.isNullOrEmpty()) "" else null
        service?.deliveryTimes?.forEach { deliveryTime ->
            val interval = deliveryTime.intervals.find { it.deliveryWindowKey == checkoutOrder.delivery.deliveryWindowKey }
            if (interval != null) time = "${deliveryTime.title}, ${interval.title}"
        }
        val items = methods.map {
            // Looks the delivery up again by type for each method; with duplicate types the first
            // match supplies the service count.
            val curDeliveryMethod = deliveryMethods.find { method -> method.method.type == it.type }
            DeliveryOption(
              method = it,
              title2 = title,
              code = msg,
              hint = time,
              serviceId = checkoutOrder.delivery.serviceId,
              isSelected = (curDeliveryMethod?.services?.size ?: 0) > 1,
            )
        }
        view?.showDeliveryMethods(
          methods = items,
          deliveryMethod = checkoutOrder.delivery.methodType,
        )

        // Runs after the view has received the method list.
        loadDeliveryServices()
    }

    companion object
}
