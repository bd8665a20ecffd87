/*
 * Holds the mutable state of one checkout pass and hands all other work to app-wide singletons.
 * That state covers customer name and phone, cart items, string-keyed orders, payment and Google
 * Pay flags, and saved order results. Analytics goes to AnalyticsManager, and every tracking
 * method except trackCheckoutStep tags its event with "xl". Network calls go to ApiRepository,
 * payments to PaymentsHelper and purchases to DataManager. Delivery addresses and the promo code
 * live in preferences. The computed properties read their sources anew on each access, so nothing
 * here caches configuration or preferences, and the API, payment and database wrappers are suspend
 * functions that must run inside a coroutine.
 */
package ua.com.eldera.shop.ui.checkoutxl

import com.tranzzo.android.sdk.view.Card
import ua.com.eldera.shop.AppContextProvider.AppContextHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.model.request.SplitOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.CheckoutAdditionalFields
import ua.com.eldera.shop.model.DeliveryAddress
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.exts.getPreference
import ua.com.eldera.shop.utils.exts.setPreference

class CheckoutModel : BaseModel() {
    /** If true than activation of target Premium is coming in a moment */
    var waitingPremiumActivation = false
    var userId = 0
    var cartItems: List<CartItem> = ArrayList()
    /**
     * Declared val, so callers fill and clear this map in place; a second put under the same key
     * replaces the earlier order.
     */
    val orders: HashMap<String, SaveOrdersRequest.Order> = HashMap()
    var defaultPaymentId: Int? = null
    var bonuses = CheckoutOrdersResult.Bonuses()
    var resultCheckout = CheckoutOrdersResult()
    var duplicate = false // Флаг для дублирования заказа
    /**
     * A key may map to null, so containsKey and a non-null value are separate checks.
     */
    val additionalFieldsValues = HashMap<String, CheckoutAdditionalFields?>()
    var firstName = ""
    var secondName = ""
    var lastName = ""
    /**
     * Starts with the +380 country prefix so the field is pre-filled; saveUserInfo persists
     * whatever the string holds.
     */
    var phone = "+380 "
    var editOrderKey: String? = null
    val newTranzzoCards = ArrayList<CheckoutOrdersResult.Order.Tranzzo.Card>() //  список новых карт
    var allowGooglePay = false
    var showOrdersFragment = false
    var confirmOrders = false
    val saveOrders = ArrayList<SaveOrdersResult.Order>()
    var googlePayOrderKey: String? = null
    var localityAddress: LocalityAddress? = null

    /**
     * First pattern configured under "email"; null when the configuration has none, so callers
     * must handle a missing rule.
     */
    val emailRegex: String?
        get() = ConfigurationsManager.instance.getPatterns("email").firstOrNull()?.regex
    /**
     * Read from the "promo_code" preference on each access; after clearPromoCode it returns null.
     */
    val promoCode: String?
        get() = AppContextHolder.instance.context.getPreference<String?>("promo_code")
    val checkoutType: String
        get() = AppContextHolder.instance.context.resources.getString(R.string.checkout_type)
    /**
     * Fetched from the preferences manager on each access; saveDeliveryAddresses writes back
     * through the same manager.
     */
    val deliveryAddresses: ArrayList<DeliveryAddress>
        get() = PreferencesManager.DeliveryAddressManagerHolder.instance.deliveryAddresses

    fun trackScreen() = AnalyticsManager.ApplicationManagerHolder.instance.sendScreen("xl")
    /**
     * Copies first and last name into userInfo() and persists them together with the phone;
     * secondName is neither copied nor saved, and phone is persisted but not set on userInfo().
     */
    fun saveUserInfo() {
        userInfo().firstName = firstName
        userInfo().lastName = lastName
        saveParam("first_name", firstName)
        saveParam("last_name", lastName)
        saveParam("phone", phone)
    }

    fun trackCartItems(cartItems: List<CartItem>) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendCartItems(cartItems, "xl")

    fun trackContext(context: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendContext(context, "xl")

    fun trackContent(content: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendContent(content, "xl")

    fun trackEvent(context: String, content: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendEvent(context, content, "xl")

    fun trackMessage(content: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendMessage(content, "xl")

    fun trackPage(context: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendPage(context, "xl")

    fun trackPageEvent(context: String, content: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendPageEvent(context, content, "xl")

    fun trackPageLabel(pageType: String, label: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendPageLabel(pageType, label, "xl")

    fun trackLabelCount(label: String, i: Int) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendLabelCount(label, i, "xl")

    /**
     * The only tracker without the "xl" tag; it reports step i under the fixed "Checkout" name.
     */
    fun trackCheckoutStep(i: Int) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendCheckoutStep("Checkout", i)

    fun trackNotice(content: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendNotice(content, "xl")

    /**
     * Title events here and error-field events in trackErrorFields are both filed under the fixed
     * "CheckoutUserInfo" screen.
     */
    fun trackUserInfoTitle(title: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendUserInfoTitle("CheckoutUserInfo", title, "xl")

    fun trackFailure(error: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendFailure(error, "xl")

    fun trackValidationError(error: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendValidationError(error, "xl")

    fun trackScreenContent(screenName: String, content: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendScreenContent(screenName, content, "xl")

    fun trackPromocodeError(error: String, promocode: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendPromocodeError(error, promocode, "xl")

    fun trackErrorFields(errorFields: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendErrorFields("CheckoutUserInfo", errorFields, "xl")

    fun trackAction(content: String) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendAction(content, "xl")

    fun trackCartItemsAdded(cartItems: List<CartItem>) =
        AnalyticsManager.ApplicationManagerHolder.instance.sendCartItemsAdded(cartItems, "xl")

    /**
     * Writes null under the same key promoCode reads, so later reads see no code.
     */
    fun clearPromoCode() = AppContextHolder.instance.context.setPreference("promo_code", null)

    /**
     * orderKey may be null; the call suspends until PaymentsHelper has processed the card with the
     * given options.
     */
    suspend fun processPayment(orderKey: String?, card: Card, options: PaymentsHelper.PaymentOptions) {
        PaymentsHelper.PaymentProcessor.process(orderKey, card, options)
    }

    /**
     * Matching is done by ConfigurationsManager, the same source that supplies emailRegex.
     */
    fun validateByPattern(pattern: String, value: String) = ConfigurationsManager.instance.matches(pattern, value)
    fun logNonFatal(description: String) = FirebaseManager.instance.logNonFatal(description)

    /**
     * These remote wrappers return the repository results unchanged and catch nothing, so error
     * handling is up to the caller.
     */
    suspend fun calculateOrders(request: CalculateOrdersRequest) =
        ApiRepository.ApiRepositoryHolder.instance.calculateOrders(request)

    suspend fun getOrderProcessing(id: Int, key: String) =
        ApiRepository.ApiRepositoryHolder.instance.getOrderProcessing(id, key)

    suspend fun saveOrdersRemote(request: SaveOrdersRequest) =
        ApiRepository.ApiRepositoryHolder.instance.saveOrders(request)

    suspend fun splitOrders(request: SplitOrdersRequest) =
        ApiRepository.ApiRepositoryHolder.instance.splitOrders(request)

    suspend fun checkUserExists(key: String) =
        ApiRepository.ApiRepositoryHolder.instance.checkUserExists(key)

    /**
     * Stores the purchase locally through DataManager; like the API wrappers, it has no error
     * handling of its own.
     */
    suspend fun insertPurchase(purchase: CartPurchase) {
        DataManager.DataManagerHolder.instance.insertPurchase(purchase)
    }

    fun saveDeliveryAddresses(deliveryAddresses: List<DeliveryAddress>) =
        PreferencesManager.DeliveryAddressManagerHolder.instance.saveDeliveryAddresses(deliveryAddresses)
}
