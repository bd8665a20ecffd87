/*
 * Holds a checkout screen's state: the orders to save keyed by string, the latest calculation
 * result, saved cards, and flags for a premium purchase flow. Before checkout goes on,
 * processGooglePayOrders and handlePremiumOrders each return false when they start a side flow,
 * either a Google Pay sheet or a premium request, and true when nothing stops checkout.
 * findOrderPayment resolves an order's selected payment inside the calculation result's payment
 * tree. createPremium sends the premium request in viewModelScope, and on success removes the
 * matching cart purchase before it emits ShowPayOnline.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2.ConnectionError
import ua.com.eldera.shop.api.ApiResult2.Error
import ua.com.eldera.shop.api.ApiResult2.Success
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.CreatePremiumRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Payment
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType.NONE
import ua.com.eldera.shop.utils.exts.toPhoneNumber

class CheckoutViewModel(
    private val userManager: UserManager
) : BaseViewModel() {
    /**
     * Key of the order whose Google Pay payment was last started by processGooglePayOrders.
     */
    private var deliveryMethod: String? = null

    private var events: HashMap<String, HashMap<String, String>> = hashMapOf()
    private var calculateResult: CheckoutCalculateResult = CheckoutCalculateResult()
    /**
     * Three states: true or false choose which no-premium dialog to show, and null lets checkout
     * go on without a dialog.
     */
    private var agreementAccepted: Boolean? = null
    /**
     * Set to the offer id once a premium request is sent. When it is non-null, handlePremiumOrders
     * treats the call as a return to the premium flow.
     */
    private var pendingOrderId: Int? = null
    private var isProcessing: Boolean = false
    private val cityId: Int? = null
    private var phone: String? = null
    private var evoCards: ArrayList<EvoCard> = arrayListOf()

    /**
     * Looks for the id at three levels, first among top-level payments, then their children, then
     * grandchildren, and returns the first match. Gives null when the order key is absent from the
     * calculation or no id matches.
     */
    private fun findOrderPayment(orderId: String, paymentId: Int?): Payment? {
        calculateResult.orders[orderId]?.let { order ->
            order.payments.forEach { payment ->
                // check payment list
                if (payment.id == paymentId) return payment
                // check by child list
                payment.children?.forEach { child ->
                    if (child.id == paymentId) return child
                    // check by child child list
                    child.children?.forEach { childChild ->
                        if (childChild.id == paymentId) return childChild
                    }
                }
            }
        }
        return null
    }

    /**
     * Stops at the first order that has a google_pay payment but no gpToken yet. It emits
     * PayOnlineEvent with the discounted total and gateway settings, using empty strings when
     * gpConfig is missing. Orders without a calculation entry are skipped.
     */
    private fun processGooglePayOrders(): Boolean {
        orders.values.forEach {
            val payment = findOrderPayment(it.key, it.payment.id)
            if (payment?.type != "google_pay") return@forEach
            if (it.gpToken != null) return@forEach
            val order = calculateResult.orders[it.key] ?: return@forEach
            // start payment
            deliveryMethod = it.key
            eventSource.value = PayOnlineEvent(
                totalPrice = order.totalCost.costWithDiscount.toString(),
                merchantGateway = order.gpConfig?.gateway ?: "",
                merchantId = order.gpConfig?.gatewayMerchantId ?: ""
            )
            return false
        }
        return true
    }

    data class ShowDeliveryAddressError(val methodType: String?) : Event
    data class ShowPremiumRecommendationInfo(val orderPremium: CheckoutCalculateResult.Order.OrderPremium) : Event
    data class ShowRequiredPayment(val orderPosition: Int) : Event
    data class ShowRequiredRecipient(val orderPosition: Int, val orderKey: String) : Event
    data class ShowNoPremiumDialog(@StringRes val resId: Int) : Event
    data class ShowNoMonobankUserDialog(val message : String) : Event

    private val purchases: ArrayList<CalculateOrdersRequest.Purchase> = arrayListOf()
    private val orders: HashMap<String, SaveOrdersRequest.Order> = hashMapOf()

    /**
     * Starts the premium purchase if an order asks for one. Returns true when checkout may go on.
     */
    private fun handlePremiumOrders(): Boolean {
        // The first order that carries a premium offer drives the flow. With no such order,
        // checkout continues at once.
        val requestedPremiumKey = orders.values.firstOrNull {
            it.purchasePremium != null
        } ?: return true

        pendingOrderId?.let { // premium was already requested
            // If every order still carries a premium, the block is skipped and the request below
            // is sent again.
            val hasPremiumInBasket = orders.values.all { it.purchasePremium != null }
            if (!hasPremiumInBasket) {
                if (agreementAccepted == true) {
                    // Something went wrong, premium package wasn't activated.
                    eventSource.value = ShowNoPremiumDialog(R.string.checkout_no_premium_activation_message)
                    return false
                }
                if (agreementAccepted == false) {
                    eventSource.value = ShowNoPremiumDialog(R.string.checkout_no_premium_buy_message)
                    return false
                }
                // Premium was requested, some orders no longer carry it, and no agreement answer
                // is recorded, so checkout goes on.
                return true
            }
        }

        val offer = requestedPremiumKey.purchasePremium ?: return false
        pendingOrderId = offer.offerId

        // The saved card is looked up among this order's tranzzo cards plus evoCards by matching
        // the selected token. It stays null when nothing matches.
        val cards = calculateResult.orders[requestedPremiumKey.key]?.tranzzo?.cards.orEmpty() + evoCards
        offer.cardToken = cards.firstOrNull { it.token == requestedPremiumKey.cardToken?.token }
        // An empty coupon list is sent as null.
        offer.coupons = calculateResult.coupons.map { it.title }.ifEmpty { null }
        // Prefers the user's first confirmed phone and falls back to the locally held phone.
        offer.phone = userManager.getUser().phones.firstOrNull { it.isConfirmed }?.title ?: phone.toPhoneNumber()
        createPremium(offer)
        return false
    }

    private fun createPremium(offer: CreatePremiumRequest) {
        viewModelScope.launch {
            loading.value = BLOCKING
            f.a.a.b("createPremiumRequest: offerId=${offer.offerId}")
            val result = apiRepository.createPremium(offer)
            setHasPremium(false)
            // Both failure branches clear the blocking loader and end the coroutine before any
            // cart change.
            val data = when (result) {
                is Success -> result.result
                is ConnectionError -> {
                    loading.value = NONE
                    setQuantity(null)
                    setCounter(R.string.common_no_internet)
                    return@launch
                }
                is Error -> {
                    loading.value = NONE
                    with(result.message) {
                        // An empty server message falls back to the generic failure string,
                        // otherwise the server text is shown.
                        if (isEmpty()) setCounter(R.string.request_failure) else setText(this)
                    }
                    return@launch
                }
            }
            // A successful response without isSupportAction is handled as a failure.
            if (!data.isSupportAction) {
                setCounter(R.string.request_failure)
                loading.value = NONE
                return@launch
            }
            analyticsManager.trackOrderCreated("Checkout", data.orderId)

            selectedIndex = data.orderId
            // find correct purchase
            val purchase = purchases.firstOrNull { it.offer?.id == offer.offerId }
            if (purchase != null) {
                // remove the purchased offer from the local cart
                val item = CartPurchase(purchase)
                dataManager.deleteCartPurchase(item)
                // The server cart is only touched when the user has a session token.
                if (userManager.hasSessionToken()) {
                    // remove the same purchase on server
                    apiRepository.deleteCartPurchase(item)
                }
            }
            eventSource.value = ShowPayOnline(data)
            loading.value = NONE
        }
    }

    /**
     * Fetches the saved orders by id with the given type and tracks one analytics purchase per
     * returned record. Connection and request errors are ignored.
     */
    private suspend fun eventPurchase(purchases: List<SaveOrdersResult.Order>, type: String) {
        val orders = purchases.map { it.orderId }
        when (val result = apiRepository.getOrders(orders, type)) {
            is Success -> {
                result.result.records.forEach {
                    analyticsManager.trackPurchase(Purchase(it))
                }
            }
            is ConnectionError -> {
                // no internet
            }
            is Error -> {
                // request failed
            }
        }
    }
}
