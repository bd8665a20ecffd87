/*
 * Holds the checkout screen's state and passes its work to app singletons. Network calls go to
 * ApiRepository, card tokenization to PaymentsHelper, stored values to DataManager, settings to
 * ConfigurationsManager, logs to FirebaseManager and tracking events to AnalyticsManager. The
 * public fields are shared mutable state that CheckoutPresenter reads and changes directly: it
 * looks up orders by editOrderKey, appends to newTranzzoCards and saveOrders, and sets
 * showThankYouPage. The suspend methods add no logic of their own, but they still have to be
 * called from a coroutine.
 */
package ua.com.eldera.shop.ui.checkout

import com.tranzzo.android.sdk.view.Card as TranzzoCard
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.CreatePremiumRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.model.request.SplitOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.CheckoutSplitResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.api.response.result.UsersExistsResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Card
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * checkoutType and fingerprint are only stored; nothing in this class reads them.
 */
class CheckoutModel(val checkoutType: String, val fingerprint: Fingerprint) : BaseModel() {

    var cartItems: MutableList<CartProduct> = mutableListOf()
    /**
     * CheckoutPresenter removes entries from this map when a premium payment succeeds or is
     * pending, and it shows the thank-you page once the map is empty.
     */
    val orders: HashMap<String, SaveOrdersRequest.Order> = HashMap()
    var bonuses: CheckoutCalculateResult.Bonuses = CheckoutCalculateResult.Bonuses()
    var resultCheckout: CheckoutCalculateResult = CheckoutCalculateResult()
    /**
     * Two-level map from a string key to a map of string values; it starts empty and nothing in
     * this class fills it.
     */
    val additionalFieldsValues = HashMap<String, HashMap<String, String>>()

    /**
     * Zero until a caller assigns it, just as the name fields stay empty until set.
     */
    var userId: Int = 0
    var firstName: String = ""
    var secondName: String = ""
    var lastName: String = ""
    /**
     * Starts non-empty, so saveUserInfo stores this prefix even when the phone field is never
     * edited.
     */
    var phone: String = "+380 "

    /**
     * Initialised from DataManager's getDeliveryCity value. The private setter means only
     * applyPromoCode can change it from outside.
     */
    var promoCode: String? = DataManager.instance.getDeliveryCity()
        private set

    var defaultPaymentId: Int? = null

    var localityAddress: LocalityAddress? = null

    /**
     * Key into orders for the order being edited; the card token callback does nothing when this
     * is null or matches no order.
     */
    var editOrderKey: String? = null
    var googlePayOrderKey: String? = null
    var waitingPremiumOfferId: Int? = null
    /**
     * Null until onPremiumPayResult runs; it then becomes true for a success or pending status and
     * false for any other status.
     */
    var waitingPremiumActivation: Boolean? = null
    /**
     * Read by onPremiumPayResult. If it is null, a successful premium payment still removes the
     * premium orders, but it records no saved order, shows no thank-you page and does not
     * recalculate.
     */
    var premiumProcessing: SaveOrdersResult.Order.Processing? = null

    var confirmOrders: Boolean = false
    var duplicate: Boolean = false

    /**
     * View flags; CheckoutPresenter sets showThankYouPage when a premium payment leaves orders
     * empty.
     */
    var showThankYouPage: Boolean = false
    var showOrdersFragment: Boolean = false
    var allowGooglePay: Boolean = false

    /**
     * Cards tokenized during this checkout, stored with masked numbers and appended by
     * CheckoutPresenter.CardTokenCallback.
     */
    val newTranzzoCards = ArrayList<Card>()
    /**
     * onPremiumPayResult appends one entry here, built from the premium processing orderId.
     */
    val saveOrders = ArrayList<SaveOrdersResult.Order>()

    suspend fun deleteCartPurchase(purchase: CartPurchase) {
        DataManager.instance.deleteCartPurchase(purchase)
    }

    suspend fun submitPurchase(purchase: CartPurchase) {
        ApiRepository.instance.submitPurchase(purchase)
    }

    suspend fun checkUserExists(login: String): ApiResult<UsersExistsResult> =
            ApiRepository.instance.checkUserExists(login)

    suspend fun calculateOrders(request: CalculateOrdersRequest): ApiResult<CheckoutCalculateResult> =
            ApiRepository.instance.calculateOrders(request)

    suspend fun createPremium(request: CreatePremiumRequest): ApiResult<SaveOrdersResult.Order.Processing> =
            ApiRepository.instance.createPremium(request)

    suspend fun saveOrders(request: SaveOrdersRequest): ApiResult<SaveOrdersResult> =
            ApiRepository.instance.saveOrders(request)

    suspend fun splitOrders(request: SplitOrdersRequest): ApiResult<CheckoutSplitResult> =
            ApiRepository.instance.splitOrders(request)

    /**
     * Declared suspend but only hands off to PaymentsHelper; the token or error comes back through
     * callback, not as a return value.
     */
    suspend fun createCardToken(key: String, card: TranzzoCard, callback: PaymentsHelper.PaymentCallback) {
        PaymentsHelper.createCardToken(key, card, callback)
    }

    fun matches(pattern: String, value: String) =
            ConfigurationsManager.instance.matches(pattern, value)

    fun getPhoneMask() =
            ConfigurationsManager.instance.phoneMask

    fun logToFirebase(description: String) {
        FirebaseManager.instance.log(description)
    }

    // Copies the entered name to the user and stores the contact fields
    fun saveUserInfo() {
        getUser().firstName = firstName
        getUser().lastName = lastName
        // Stored under the keys first_name, last_name and phone, while the user object receives
        // only the two names.
        saveUserField("first_name", firstName)
        saveUserField("last_name", lastName)
        saveUserField("phone", phone)
    }

    /**
     * The only way to change promoCode; it also writes the value through setDeliveryCity, the same
     * store that promoCode is initialised from.
     */
    fun applyPromoCode(promoCode: String?) {
        this.promoCode = promoCode
        DataManager.instance.setDeliveryCity(promoCode)
    }

    fun trackCheckoutProducts(cartProducts: List<CartProduct>) {
        AnalyticsManager.instance.trackCheckoutProducts(cartProducts)
    }

    fun trackCheckoutScreen() {
        AnalyticsManager.instance.trackCheckoutScreen()
    }

    fun trackPurchaseProducts(cartProducts: List<CartProduct>) {
        AnalyticsManager.instance.trackPurchaseProducts(cartProducts)
    }

    fun trackCheckoutContext(context: String) {
        AnalyticsManager.instance.trackCheckoutContext(context)
    }

    fun trackCheckoutContent(content: String) {
        AnalyticsManager.instance.trackCheckoutContent(content)
    }

    fun trackCheckoutClick(context: String, content: String) {
        AnalyticsManager.instance.trackCheckoutClick(context, content)
    }

    fun trackPaymentContent(content: String) {
        AnalyticsManager.instance.trackPaymentContent(content)
    }

    fun trackContextEvent(context: String) {
        AnalyticsManager.instance.trackContextEvent(context)
    }

    fun trackContentEvent(context: String, content: String) {
        AnalyticsManager.instance.trackContentEvent(context, content)
    }

    fun trackPageLabel(pageType: String, label: String) {
        AnalyticsManager.instance.trackPageLabel(pageType, label)
    }

    fun trackDeliveryEvent(label: String, content: String) {
        // Sends a generic event with the fixed category CheckoutDelivery instead of calling a
        // dedicated tracker method.
        AnalyticsManager.instance.sendEvent("CheckoutDelivery", label, content = content)
    }

    fun trackCheckoutStep(step: Int) {
        // Every step number is reported under the fixed name Checkout.
        AnalyticsManager.instance.trackStep("Checkout", step)
    }

    fun trackOrderContent(content: String) {
        AnalyticsManager.instance.trackOrderContent(content)
    }

    fun trackCheckoutOpened(context: String) {
        AnalyticsManager.instance.trackOpened(context)
    }

    fun trackUserInfoTitle(title: String) {
        // Uses the same CheckoutUserInfo name as trackValidationErrors, so titles and validation
        // errors share one screen label.
        AnalyticsManager.instance.trackTitle("CheckoutUserInfo", title)
    }

    fun trackCheckoutError(error: String) {
        AnalyticsManager.instance.trackCheckoutError(error)
    }

    fun trackPaymentError(error: String) {
        AnalyticsManager.instance.trackPaymentError(error)
    }

    fun trackScreenContent(screenName: String, content: String) {
        AnalyticsManager.instance.trackScreenContent(screenName, content)
    }

    fun trackPromoCodeError(error: String, promocode: String) {
        AnalyticsManager.instance.trackPromoCodeError(error, promocode)
    }

    fun trackValidationErrors(errorFields: String) {
        AnalyticsManager.instance.trackValidationErrors("CheckoutUserInfo", errorFields)
    }

    fun trackResultContent(content: String) {
        AnalyticsManager.instance.trackResultContent(content)
    }

    fun trackCheckoutFinish() {
        AnalyticsManager.instance.trackCheckoutFinish()
    }

}
