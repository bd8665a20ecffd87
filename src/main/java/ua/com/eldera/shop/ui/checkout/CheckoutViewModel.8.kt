package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.computeWeightedValue
import ua.com.eldera.shop.util.ext.formatPhone

class CheckoutViewModel : BaseViewModel() {
    private var isCalculating: Boolean = false
    private var pendingCouponCode: String? = null
    private var isSaving: Boolean = false
    private var lastCalculateTime: Long = 0L
    private var premiumSelected: Boolean? = null
    private var isOrdersExpanded: Boolean = false
    private var isPaymentOpened: Boolean = false
    private var callbackOffDefault: Boolean? = null
    private var dontCallMeChecked: Boolean? = null
    private val wishlistsRepository: WishlistsRepository
    private val dataRepository: DataRepository
    private val stateLiveData: LiveData<*>
    private val eventsLiveData: LiveData<*>
    private val savedParams: HashMap<*, *>
    private var removedOffers: ArrayList<*>? = null
    private var promoCode: String? = null
    private var certificateCode: String? = null
    private var recipientEmail: String? = null
    private var selectedCertificates: ArrayList<*>? = null
    private var availableLocalities: List<*>? = null
    private var deliveryParams: HashMap<*, *>? = null
    private var paymentParams: HashMap<*, *>? = null
    private var isFirstLoad: Boolean = false
    private var useBonuses: Boolean? = null
    private var isOrderSent: Boolean = false
    private val screenSource: String
    private val initialOfferId: Int?

    companion object

    data object CloseDelivery : BaseViewModel.Event

    data object ClosePayment : BaseViewModel.Event

    data object HighlightAcceptTerms : BaseViewModel.Event

    data object HighlightConfirmOfferPage : BaseViewModel.Event

    data object ShowCertificateAlreadyAppliedDialog : BaseViewModel.Event

    data object ShowDeliveryPickupsFragment : BaseViewModel.Event

    data class ShowImpossibleOrdersDialog(val message: String, val link: String) : BaseViewModel.Event

    /**
     * Rebuilds the whole order list from calculateResult and orders2 and publishes it in one state
     * update. Orders without a saved entry in orders2 are left out, and an empty result closes the
     * screen.
     */
    private fun showCheckoutOrders() {
        viewModelScope.launch {
            val checkoutOrders = mutableListOf<CheckoutOrder>()
            // Counts units across all orders, not just lines, and ends up as the state's quantity.
            var certCount = 0
            val orders = calculateResult.orders.values
            for (currOrder in orders) {
                val checkoutOrder = CheckoutOrder()
                checkoutOrder.orderKey = currOrder.key

                // Numbering starts at 1 and only happens when there is more than one order. It
                // uses the list size, so an order skipped further down uses up no number.
                if (calculateResult.orders.size > 1) checkoutOrder.orderId = checkoutOrders.size + 1
                // A total shows only for a positive cost, and only when there are several
                // purchases or a single purchase carrying services.
                if (currOrder.totalCost.costWithDiscount > 0.0) {
                    if (currOrder.purchases.size > 1) checkoutOrder.total = currOrder.totalCost.costWithDiscount
                    else if (currOrder.purchases.any { it.services != null })
                        checkoutOrder.total = currOrder.totalCost.costWithDiscount
                }
                checkoutOrder.expressDelivery = currOrder.isFulfilment
                checkoutOrder.certificateUsed =
                    !currOrder.purchases.all { it.allowBuy } && currOrder.available
                checkoutOrder.ready = currOrder.available
                checkoutOrder.cashOnDelivery = currOrder.deliveries.any()
                checkoutOrder.pickup = currOrder.payments.any()
                checkoutOrder.totalWithFees = currOrder.dutyCost
                val purchases = mutableListOf<CheckoutItem>()
                for (purchase in currOrder.purchases) {
                    purchase.offer?.let {
                        // A purchase may have an offer and also a kit, simple kit or set, in which
                        // case its quantity is counted again below.
                        certCount += purchase.quantity
                        purchases += CheckoutItem.OfferItem(currOrder.key, purchase, it, true)
                    }
                    if (purchase.services != null) {
                        for (service in purchase.services) {
                            certCount += service.quantity
                            purchases += CheckoutItem.ServiceItem(
                                currOrder.key,
                                purchase.offer!!.id,
                                service,
                                service.offer!!,
                                service.serviceData,
                                true,
                            )
                        }
                    }
                    if (purchase.kit != null) {
                        // Each kit counts once plus once per unit. For example, quantity 2 with a
                        // 3-unit kit adds 2 + 2*3 = 8.
                        certCount += purchase.quantity + purchase.quantity * purchase.kit.units.size
                        purchases +=
                            CheckoutItem.PurchaseItem(currOrder.key, purchase, purchase.kit.id, true)
                    }
                    if (purchase.simpleKit != null) {
                        certCount += purchase.quantity + purchase.quantity * purchase.simpleKit.units.size
                        purchases +=
                            CheckoutItem.PurchaseItem(
                                currOrder.key,
                                purchase,
                                purchase.simpleKit.id,
                                true,
                            )
                    }
                    if (purchase.set != null) {
                        // A set counts only its units, with no extra entry for the set itself. For
                        // example, quantity 2 with 3 units adds 6.
                        certCount += purchase.quantity * purchase.set.units.size
                        purchases += CheckoutItem.SetItem(currOrder.key, purchase, purchase.set, true)
                    }
                }
                checkoutOrder.purchaseItems = purchases.toList()
                checkoutOrder.sellerTitle = currOrder.seller.title
                // Each message slot takes the first message of its type, and is null when the
                // order has no messages.
                checkoutOrder.errorMessage = currOrder.messages?.firstOrNull { it.type == "order" }
                checkoutOrder.deliveryMessage =
                    currOrder.messages?.firstOrNull { it.type == "delivery" }
                checkoutOrder.paymentMessage = currOrder.messages?.firstOrNull { it.type == "payment" }
                // From here on the order needs its saved selection. Without one it is skipped
                // entirely and never added to checkoutOrders.
                val order = orders2[currOrder.key] ?: continue
                val method =
                    currOrder.deliveries.firstOrNull { it.method.id == order.delivery.methodId }
                val service = method?.services?.get(order.delivery.serviceId)
                if (service != null) {
                    // For this method no title, note or address is shown; the phone and email the
                    // service asks for are shown instead.
                    if (order.delivery.methodId == 8) {
                        checkoutOrder.cashless = true
                        checkoutOrder.deliveryServiceTitle = ""
                        checkoutOrder.deliveryNote = null
                        if (service.needPhone)
                            checkoutOrder.deliveryPhone = order.delivery.phone.orEmpty()
                        if (service.needEmail) checkoutOrder.notes = order.delivery.email
                    } else {
                        checkoutOrder.deliveryServiceTitle = service.title
                        checkoutOrder.deliveryNote = service.iconType
                        val mdm =
                            localityAddresses.first { it.mdmId == order.cityMdmId }
                                .title
                        if (order.delivery.isPickups) {
                            val pickup = service.pickups?.get(order.delivery.pickupId)
                            checkoutOrder.deliveryAddress = pickup?.formatAddress(mdm).orEmpty()
                            checkoutOrder.giftWrap = pickup?.autonomous == true
                        } else if (order.delivery.isCourier) {
                            if (service.disableAddress) {
                                val fields = service.additionalFields.orEmpty()
                                val params = offersByOrder[selectedOrderKey] ?: HashMap()
                                checkoutOrder.deliveryAddress = service.title
                                checkoutOrder.courierDelivery = true
                                checkoutOrder.selfPickupAvailable = !checkFieldsFilled(fields, params)
                            } else checkoutOrder.deliveryAddress =
                                order.delivery.address?.formatAddress(mdm).orEmpty()
                        }
                    }
                    if (service.deliveryTimeText != null)
                        checkoutOrder.deliveryTimeText = service.deliveryTimeText
                    if (service.deliveryTimes != null) {
                        // Every date is scanned, so if the window key appears under several dates,
                        // the last one wins.
                        service.deliveryTimes.forEach { date ->
                            date.intervals.firstOrNull { it.deliveryWindowKey == order.delivery.deliveryWindowKey }?.let {
                                checkoutOrder.deliveryDate = "${date.title}, ${it.title}"
                            }
                        }
                    }
                    checkoutOrder.deliveryAvailable = !service.deliveryTimes.isNullOrEmpty()
                    checkoutOrder.deliveryCost = service.deliveryCost
                }
                val payment = findPayment(currOrder.key, order.payment.id)
                val bonuses = order.payment.downPayment
                checkoutOrder.payment = payment
                checkoutOrder.bonusAmount = bonuses
                checkoutOrder.payment?.paymentsMethodsTerms?.let { methodsTerms ->
                    if (bonuses != null && payment?.downPayment != null && bonuses >= payment.downPayment.min && bonuses <= payment.downPayment.max)
                        checkoutOrder.serviceFee =
                            computeWeightedValue(
                                bonuses,
                                methodsTerms.numberOfPayments,
                                methodsTerms.monthlyPayment,
                                methodsTerms.margin,
                            )
                    else checkoutOrder.serviceFee = methodsTerms.monthlyPayment
                }
                checkoutOrder.commission = currOrder.activeData.commission
                // The order's own cards come before evoCards, so on a duplicate token the order's
                // card is picked.
                val cards = currOrder.tranzzo?.cards.orEmpty().plus(evoCards)
                // When the payment cannot use a token, evoCard keeps its default value.
                if (payment?.canPayWithToken == true)
                    checkoutOrder.evoCard = cards.firstOrNull { it.token == order.cardToken?.token }
                checkoutOrder.quantity = currOrder.maxCertificatesCount
                checkoutOrder.certificates.addAll(order.certificates)
                checkoutOrder.prepaid =
                    currOrder.allowNoCallback && currOrder.purchases.any { it.allowBuy }
                // A null callbackOff counts as not available; only an explicit false enables it.
                checkoutOrder.creditAvailable = order.callbackOff == false
                checkoutOrder.giftMode = currOrder.allowComment
                checkoutOrder.comment = order.comment
                val showFullName =
                    configurationsManager.isPatronymicEnabled() &&
                        currOrder.additionalFields.any { it.name == "last_name" } &&
                        currOrder.additionalFields.any { it.name == "first_name" } &&
                        currOrder.additionalFields.any { it.name == "second_name" }
                val showShortName =
                    configurationsManager.isRecipientNameEnabled() &&
                        currOrder.additionalFields.any { it.name == "last_name" } &&
                        currOrder.additionalFields.any { it.name == "first_name" }
                val showOrganization =
                    currOrder.additionalFields.any { it.name == "corporation_title" } &&
                        currOrder.additionalFields.any { it.name == "corporation_code" }

                checkoutOrder.smsNotify = showFullName || showShortName || showOrganization
                checkoutOrder.warningMessage = currOrder.messages?.firstOrNull { it.type == "recipient" }
                val params = offersByOrder[currOrder.key] ?: HashMap()
                // Name fields take priority over organization fields when an order has both.
                if (showFullName || showShortName) {
                    val firstName = params["first_name"].orEmpty()
                    val secondName = params["second_name"].orEmpty()
                    val lastName = params["last_name"].orEmpty()
                    val recipientPhone = params["recipient_phone"].orEmpty()
                    checkoutOrder.recipient = "$lastName $firstName $secondName".trim()
                    checkoutOrder.recipient =
                        if (configurationsManager.isPatronymicEnabled()) {
                            "$lastName $firstName $secondName".trim()
                        } else {
                            "$firstName $lastName".trim()
                        }
                    checkoutOrder.recipientPhone =
                        recipientPhone.formatPhone()
                } else if (showOrganization) {
                    val corporationTitle = params["corporation_title"].orEmpty()
                    val corporationCode = params["corporation_code"].orEmpty()
                    checkoutOrder.recipient = corporationTitle.trim()
                    checkoutOrder.recipientPhone = corporationCode
                }
                val required = checkFieldsFilled(currOrder.additionalFields, params)
                val params2 =
                    if (purchaseMap[currOrder.key] == true) {
                        // Bank-transfer fields are checked only for orders flagged in purchaseMap.
                        // Missing bank-transfer data counts as filled.
                        currOrder.bankTransfer?.additionalFields?.let { checkFieldsFilled(it, params) } ?: true
                    } else true
                // True when either the order's fields or the bank-transfer fields fail
                // checkFieldsFilled.
                checkoutOrder.installment = !required || !params2
                // This lookup runs for every order with a saved entry, whatever its delivery
                // method, so the matching locality must exist here too.
                val mdm = localityAddresses.first { it.mdmId == order.cityMdmId }
                checkoutOrder.locality = mdm
                checkoutOrder.agreed = currentUser != null
                checkoutOrder.canCombine = currOrder.canCombine
                checkoutOrder.canExplode = currOrder.canExplode
                checkoutOrders += checkoutOrder
            }
            // When the limit is zero the coupon list is hidden, and canAddCoupon is also false
            // because size < 0 never holds.
            val coupons =
                if (calculateResult.maxCouponsCount > 0) calculateResult.coupons
                else null
            val canAddCoupon = calculateResult.coupons.size < calculateResult.maxCouponsCount
            val loyaltyTerms =
                if (calculateResult.acceptTerms == true) configurationsManager.getPoland()?.terms
                else null
            val messages =
                calculateResult.messages
                    .filter { it.type == "orders" }
                    .map(::MessageItem)

            // The server value is taken on the first pass, or when the server sends no receipt
            // option. Otherwise the user's current choice is kept across recalculations.
            if (isTermsConfirmed == null || calculateResult.receiveElectronicReceipt == null)
                isTermsConfirmed = calculateResult.receiveElectronicReceipt?.value

            _state.update {
                it.copy(
                    messages = messages,
                    orders = checkoutOrders,
                    coupons = coupons,
                    canAddCoupon = canAddCoupon,
                    userBonuses = calculateResult.userBonuses,
                    totalCost = calculateResult.totalCost,
                    quantity = certCount,
                    totalWithDiscount = calculateResult.totalCost.costWithDeliveryAndDiscount,
                    commission = calculateResult.totalCost.commission,
                    errorMessage =
                        calculateResult.messages.firstOrNull { it.type == "total_cost" }?.message.orEmpty(),
                    withText = calculateResult.receiveElectronicReceipt,
                    isTermsConfirmed = isTermsConfirmed,
                    agreementConfirmed = calculateResult.agreement,
                    offerPageAction = !calculateResult.showConfirmationOfferPage.isNullOrEmpty(),
                    ageConfirmed = ageConfirmed,
                    confirmOfferPageText = calculateResult.showConfirmationText,
                    isAuthenticated = isAuthenticated,
                    loyaltyTerms = loyaltyTerms,
                )
            }
            // Closing comes after the state update, so the empty state is still published first.
            if (checkoutOrders.isEmpty()) close()
        }
    }
}
