/*
 * Runs a multi-order checkout screen. Request-side orders live in ordersByKey, the server's latest
 * pricing in calculateResult, and entered form values in orderFields, all keyed by order key.
 * Nearly every user action edits one of these and then calls calculateOrders. That call posts the
 * whole request, replaces calculateResult, merges the server's active delivery, payment and
 * purchases back into ordersByKey, and rebuilds the checkout, delivery and payment StateFlows that
 * screens observe as LiveData. currentOrderKey picks the order the delivery and payment screens
 * work on, so it must be set before updateOrderState or showPayments run. Confirming runs the
 * Google Pay token check, then validate, then saveOrders, whose result lands in thankYouLiveData.
 */
package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.views.ValidationErrors
import dagger.hilt.android.lifecycle.HiltViewModel
import evo.tranzzo.android.sdk.view.Card
import java.util.Comparator
import java.util.UUID
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.Event
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.checkout.payment.PaymentItem
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper
import ua.com.eldera.shop.ui.view.CheckoutBonusesView
import ua.com.eldera.shop.ui.view.PaymentItemView
import ua.com.eldera.shop.ui.wallet.WalletViewModel
import ua.com.eldera.shop.util.ext.buildRegex
import ua.com.eldera.shop.util.ext.calculateMonthlyPayment
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.isHuawei
import ua.com.eldera.shop.util.ext.millisToSeconds
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.util.ext.toMillis

/**
 * Sorts additional fields in ascending order of their order value, using compareValues.
 */
internal class AdditionalFieldOrderComparator : Comparator<AdditionalField> {

    override fun compare(o1: AdditionalField, o2: AdditionalField): Int {
        return compareValues(o1.order, o2.order)
    }
}

/**
 * Hilt injects the collaborators. The SavedStateHandle carries the navigation arguments read
 * below: purchases, ARG_ORDER, paymentId, downPayment, fingerprint, partialPurchase and the ARG_*
 * contact keys. saveState and the order-selection methods write to it so a recreated instance can
 * resume.
 */
@HiltViewModel
class CheckoutViewModel @Inject constructor(
    internal val analytics: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val paymentsHelper: PaymentsHelper,
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val gsonProvider: GsonProvider
) : BaseViewModel() {

    companion object {
        /**
         * Cooldown for resending a certificate code, in seconds. resetCertificate converts it with
         * toMillis to move certificateResendTime that far ahead.
         */
        private const val SEND_CODE_TIMEOUT_SEC = 60

        /**
         * SavedStateHandle key for currentOrderKey. openDeliveryForOrder and selectOrderForPayment
         * write it, and init reads the same literal back; a non-empty value there triggers an
         * immediate calculation.
         */
        private const val ARG_MODIFY_ORDER_KEY = "ARG_MODIFY_ORDER_KEY"
    }

    data object ClosePayment: Event

    data object CloseDelivery: Event

    data object HighlightConfirmOfferPage: Event

    data object HighlightConfirmAge: Event

    /**
     * Unlike the neighbouring data objects this is a plain object, so its toString is the default
     * one. validateDelivery sends it when the current order has no delivery options at all.
     */
    object HighlightChooseCity : Event

    data object ShowCertificateAlreadyAppliedDialog : Event

    data class ShowCouponDialog(val coupon: String) : Event

    data class ShowBonusDialog(val userBonuses: CheckoutCalculateResult.UserBonuses) : Event

    data class ShowBonusMastercardDialog(val bonus: CheckoutCalculateResult.UserBonuses.Bonus) : Event

    /**
     * Sent by openCertificate with the order key and the certificate title once the order is
     * known.
     */
    data class CertificateRequest(val orderKey: String, val certificate: String) : Event

    data class ShowConfirmOrderErrorDialog(val message: String) : Event

    data object ShowConfirmCancelEditOrder : Event

    data class ShowCommissionInfoDialog(val title: String, val description: String) : Event

    data class ShowContactDataFragment(
        val localityAddress: LocalityAddress?,
        val lastName: String,
        val firstName: String,
        val phone: String
    ) : Event

    data class ShowCheckoutProfileRidWebFragment(
        val firstName: String?,
        val lastName: String?,
        val secondName: String?
    ) : Event

    data class ShowDeliveryEmailDialog(val email: String) : Event

    data class ShowDeliveryAddressFragment(val deliveryAddress: DeliveryAddress, val showPostcode: Boolean) : Event

    data class ShowDeliveryDatesDialog(val orderKey: String, val dates: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime>) : Event

    /**
     * Carries the selected service id. showDeliveryTimes and validateDelivery send it when the
     * courier address or pickup point is still missing.
     */
    data class ShowDeliveryAddressError(val serviceId: Int?) : Event

    data class ShowBankTransferAdditionalFieldsWarning(val message: String) : Event

    data class ShowConfirmPhoneDialog(val phone: String) : Event

    data object HighlightBankTransferFields : Event

    data object ShowSearchOfferFragment : Event {
        override fun toString() = "ShowSearchOfferFragment"
    }

    data object ShowDeliveryFragment : Event {
        override fun toString() = "ShowDeliveryFragment"
    }

    data object ShowDeliveryPickupsFragment : Event {
        override fun toString() = "ShowDeliveryPickupsFragment"
    }

    data object ShowDeliveryRequiredAdditionalFields : Event {
        override fun toString() = "ShowDeliveryRequiredAdditionalFields"
    }

    data class ShowDeliveryPhoneDialog(val phone: String) : Event

    data class ShowRecipientFragment(
        val orderRecipient: DeliveryRecipient,
        val additionalFields: List<AdditionalField?>,
        val message: CheckoutCalculateResult.Order.Message?
    ) : Event

    data object ShowPaymentFragment : Event {
        override fun toString() = "ShowPaymentFragment"
    }

    data object ShowFulfilmentDialog : Event {
        override fun toString() = "ShowFulfilmentDialog"
    }

    data class ShowRaiseToFloorDialog(val raiseToFloor: RaiseToFloor?) : Event

    /**
     * Sent by validateOrder when the order's main additional fields fail; its string form is
     * ShowPaymentRequiredAdditionalFields rather than the object's own name.
     */
    data object HighlightAdditionalFields : Event {
        override fun toString() = "ShowPaymentRequiredAdditionalFields"
    }

    data object ShowNeedAuthDialog : Event {
        override fun toString() = "ShowNeedAuthDialog"
    }

    /**
     * Carries the remaining certificate cooldown in whole seconds, as computed by
     * resetCertificate.
     */
    data class ShowNextSendCodeAfterTime(val seconds: Int) : Event

    /**
     * orderPosition is the order's index in calculateResult.orders, from findOfferPosition in
     * validate, or -1 when the key is absent there.
     */
    data class ShowRequiredRecipient(val orderPosition: Int, val orderKey: String) : Event

    data class ShowRequiredDelivery(val orderPosition: Int) : Event

    data class ShowRequiredPayment(val orderPosition: Int) : Event

    data class ShowNeedDeliveryDateIntervalsDialog(val orderPosition: Int, val orderKey: String) :
        Event

    data class ShowDeliveryIntervalNotChosenError(val serviceId: Int?) : Event

    data class ShowElectronicReceiptInfoDialog(val title: String, val description: String) :
        Event

    data class ShowMastercardInfoDialog(val title: String, val message: String) : Event

    /**
     * Sent by handleLink for links containing merchant_info; a missing warning arrives as an empty
     * string.
     */
    data class MerchantInfoMessage(val title: String, val description: String, val warning: String) :
        Event {
        override fun toString() =
            "ShowMerchantInfoDialog(title=$title, description=$description, warning=$warning)"
    }

    /**
     * Sent by selectPayment when credit is refused for the order price. price holds the limit that
     * was crossed, either the minimum or the maximum goods price.
     */
    data class PaymentTermsDialog(val resId: Int, val paymentTitle: String, val price: Double) : Event {
        override fun toString() =
            "ShowUnavailablePaymentPriceDialog(resId=$resId, paymentTitle=$paymentTitle, price=$price)"
    }

    data object HighlightAcceptTerms : Event

    data class ShowEmailExistDialog(val orderKey: String, val email: String) : Event

    data class ShowImpossibleOrdersDialog(val message: String, val link: String) : Event

    data class ShowOrderDuplicationDialog(val userTitle: String) : Event

    data class ShowNoMonobankUserDialog(val message: String) : Event

    /**
     * Sent by showMessage; processing is the tag passed with a payment info click.
     */
    data class MessageDialog(
        val processing: String?, val title: String, val body: String
    ) : Event {
        override fun toString() = "ShowPaymentInfoDialog(processing=$processing, title=$title, body=$body)"
    }

    data class ShowConfirmDeliveryEmailDialog(val email: String) : Event

    data class ShowHtmlMessage(val message: String) : Event

    /**
     * Pairs what the selected delivery service offers for raising to a floor with the order's
     * current raiseToFloor choice. getRaiseToFloorState builds it, and only for the selected
     * service.
     */
    class RaiseToFloorInfo(
        val serviceRaiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor?,
        val raiseToFloor: RaiseToFloor?
    )

    /**
     * The defaults allow a state with nothing loaded. title and isAcceptTermsPL are var, so changing
     * them alters this instance without copy(), and every holder of it sees the change.
     * receiveElectronicReceiptConfirmed is a nullable Boolean, so readers must handle null apart
     * from false.
     */
    data class CheckoutState(
        var title: Int = R.string.text_checkout_caption,
        val messageItems: List<MessageItem> = emptyList(),
        val items: List<CheckoutOrder> = emptyList(),

        val coupons: List<CheckoutCalculateResult.Coupon>? = null,
        val showAddCoupon: Boolean = false,
        val userBonuses: CheckoutCalculateResult.UserBonuses? = null,
        val totalCost: CheckoutCalculateResult.TotalCost = CheckoutCalculateResult.TotalCost(),

        val offersCount: Int = 0,
        val totalAmount: Double = 0.0,

        val commission: CheckoutCalculateResult.Commission? = null,

        val warningText: String = "",

        val receiveElectronicReceipt: CheckoutCalculateResult.Receipt? = null,
        val receiveElectronicReceiptConfirmed: Boolean? = null,

        val agreement: CheckoutCalculateResult.Agreement? = null,
        val isOfferPageConfirmed: Boolean = false,
        val isOrderOfferConfirmed: Boolean = false,

        val confirmAgeText: String? = null,
        val isAgeConfirmed: Boolean = false,

        val acceptTermsRulePL: Configurations.Poland.Rule? = null,
        var isAcceptTermsPL: Boolean = false
    )

    /**
     * Delivery screen state for the order under currentOrderKey. updateOrderState replaces it as a
     * whole; pickup, address and floor changes replace only servicesItems through copy().
     */
    data class DeliveryState(
        val localityAddress: LocalityAddress = LocalityAddress(),
        val methods: List<CheckoutCalculateResult.Order.Delivery.Method> = emptyList(),
        val methodId: Int? = null,

        val servicesItems: List<DeliveryServiceItem> = emptyList(),
        val serviceId: Int? = null,

        val additionalFieldItems: List<AdditionalFieldItem> = emptyList()
    ) {
        // A plain class, not a data class, so equality is by reference. DeliveryState's
        // generated equals compares servicesItems element by element, so two states built from
        // separately created items never compare equal, even when every field matches.
        class DeliveryServiceItem(
            val service: CheckoutCalculateResult.Order.Delivery.Service,
            val title: String?,
            val subtitle: String?,
            val hint: String?,
            val note: String?,
            val position: Int?,
            val isSelected: Boolean,
            val raiseToFloor: RaiseToFloorInfo?,
            val message: CheckoutCalculateResult.Order.Message?
        )
    }

    /**
     * Every field has a default, so PaymentState() is an empty payment section and updates can
     * go through copy().
     */
    data class PaymentState(
        val wallet: CheckoutCalculateResult.Wallet? = null,
        val paymentItems: List<PaymentItem> = emptyList(),
        val additionalFieldItems: List<AdditionalFieldItem> = emptyList(),
        val additionalFieldMessage: CheckoutCalculateResult.Order.Message? = null,
        val bankTransfer: CheckoutCalculateResult.Order.BankTransfer? = null,
        val bankTransferChecked: Boolean = false,
        val bankTransferAdditionalFieldItems: List<AdditionalFieldItem> = emptyList(),
    )

    /**
     * Result of a successful save, posted to thankYouLiveData: the saved orders, the response
     * bannerText as title and the first response message, if any.
     */
    class OrdersWithTitle {
        val orders: List<SaveOrdersResult.Order>
        val title: String?
        val message: String?

        constructor(
            calculateOrders: List<SaveOrdersResult.Order>,
            title: String?,
            message: String?
        ) {
            orders = calculateOrders
            this.title = title
            this.message = message
        }
    }

    /**
     * Cart lines this checkout started with. They seed the single default order of the first
     * calculation and are stored back into SavedStateHandle. removeOfferFromOrders,
     * removeServiceFromOffer and addOffersToOrder keep the list in step with the orders. An empty
     * list makes init and onActivated call close().
     */
    private val purchases = ArrayList<CalculateOrdersRequest.Purchase>()

    private val checkoutState = MutableStateFlow(CheckoutState())

    /**
     * asLiveData collects only while observed. A StateFlow drops an update equal to its current
     * value, so publishing an unchanged CheckoutState copy emits nothing. Writes to its var fields
     * in place emit nothing either.
     */
    val checkoutStateLiveData: LiveData<CheckoutState> = checkoutState.asLiveData()

    private val deliveryState = MutableStateFlow(DeliveryState())

    val deliveryStateLiveData: LiveData<DeliveryState> = deliveryState.asLiveData()

    private val paymentState = MutableStateFlow(PaymentState())

    val paymentStateLiveData: LiveData<PaymentState> = paymentState.asLiveData()

    /**
     * Written only by saveOrders on success and read through getThankYouLiveData.
     */
    private val thankYouLiveData: MutableLiveData<OrdersWithTitle> = MutableLiveData()

    private val _actionLiveData = MutableLiveData<Any>()

    val actionLiveData: LiveData<Any> = _actionLiveData

    // Request orders keyed by order key
    internal val ordersByKey = HashMap<String, SaveOrdersRequest.Order>()

    /**
     * One mutable bonus selection, sent with every calculate and save request. After each
     * successful calculation its four amounts are overwritten with the server's selected values,
     * and missing ones become 0. applyBonuses and setMastercardBonus change it before
     * recalculating.
     */
    private val bonuses = SaveOrdersRequest.Bonuses()

    /**
     * Latest server calculation, replaced as a whole on each successful calculateOrders. Until
     * then it is an empty result, so lookups by order key return null and most handlers return
     * early. updateCoupon and calculateOrders also change its coupons, payments and additional
     * fields in place.
     */
    private var calculateResult = CheckoutCalculateResult()

    private var ordersInfo = HashMap<String, Any>()

    /**
     * Taken once from the login state at construction. isOrderIncomplete treats true as
     * incomplete, and both places that show the contact data fragment set it to false.
     */
    private var isNotAuthorized = !userManager.isLogged()

    /**
     * Known cities. Order cities are looked up with first { it.mdmId == cityMdmId }, which throws
     * when no entry matches, so every order's cityMdmId must be present here. The first entry is
     * the preferred one: the default request, saveState and the contact data fragment all use it.
     */
    private var localityAddresses = ArrayList<LocalityAddress>()

    /**
     * Buyer's contact name. It is sent in every request's ContactInfo and used as the default
     * recipient for new orders in orderFields. loadUserInfo fills the names only when both first
     * and last name are still empty.
     */
    private var lastName = ""

    private var firstName = ""

    private var secondName = ""

    // Phone field starts with the country code prefix
    private var phone = "+380 "

    /**
     * Order that the delivery and payment screens, field edits and wallet calls act on. It is
     * internal because PaymentCallback reads it to attach a new card token. calculateOrders moves
     * it to the first returned key when every request order was dropped.
     */
    internal var currentOrderKey = ""

    private var deliveryServices = ArrayList<Any>()

    private var paymentMethods: List<Any> = ArrayList()

    private var selectedDeliveries = HashMap<String, Any>()

    private var selectedPayments = HashMap<String, Any>()

    /**
     * Makes onActivated fetch the session user first. loadUserInfo clears it on success and
     * setLoadingFlags sets it again.
     */
    private var isFirstLoad = true

    private var phoneConfirmationEnabled: Boolean? = configurationsManager.isPhoneConfirmationEnabled()

    private var phoneConfirmationRequired =
        configurationsManager.isPhoneConfirmationRequired() && configurationsManager.isPhoneConfirmationEnabled()

    private val checkoutType: String = savedStateHandle.get<String>("checkoutType") ?: ""

    /**
     * Sent unchanged with the save request; a default Fingerprint() is used when no argument was
     * passed.
     */
    private val fingerprint: Fingerprint = savedStateHandle.get<Fingerprint>("fingerprint") ?: Fingerprint()

    /**
     * Zero or negative ids become null. Used only when building the default order of the first
     * calculation.
     */
    private val paymentId: Int? = savedStateHandle.get<Int>("paymentId")?.takeIf { it > 0 }

    /**
     * Non-positive amounts become null. Like paymentId, it only seeds the default order.
     */
    private val downPayment: Double? = savedStateHandle.get<Double>("downPayment")?.takeIf { it > 0.0 }

    /**
     * Order being edited, if any. When present it sets the title and supplies the key, id, city,
     * delivery and payment of the first request. It also makes requests send editing as true,
     * seeds the recipient fields from its delivery, and lets onConfirmCancelEditOrderClick unlock
     * it.
     */
    private var order: Order? = savedStateHandle.get<Order>("ARG_ORDER")

    /**
     * Only a stored Boolean true counts; a missing or differently typed value gives false.
     */
    private var partialPurchase = savedStateHandle.get<Any>("partialPurchase") == true

    private var isOrderCreated = false

    private var coupon: String? = null

    private var isPhoneConfirmed = false

    private var lastCalculateTime = 0L

    private var isPickupsAvailable: Boolean? = null

    private var isCalculating = false

    private var isSaving = false

    private var isPhoneVerified: Boolean? = null

    private var isConfirmOfferAccepted: Boolean? = null

    /**
     * A fresh random id per view model instance, sent as checkoutType in the save request. It is
     * not stored in SavedStateHandle, so a recreated instance sends a different one.
     */
    private val checkoutId: String = "PG-${UUID.randomUUID()}"

    /**
     * Entered form values per order key, keyed by field name. calculateOrders seeds an entry the
     * first time it sees an order and never overwrites it later, so user edits survive
     * recalculations. collectOrderFields turns an entry into the id-keyed map the server receives.
     */
    private var orderFields = HashMap<String, HashMap<String, String>>()

    /**
     * Bank transfer checkbox per order key. Only a true value makes collectOrderFields send the
     * bank transfer fields and makes validation check them. calculateOrders removes the entry when
     * the server stops offering bank transfer for that order.
     */
    private var bankTransferFlags = HashMap<String, Boolean>()

    // last selected pickup id, keyed by "methodId_serviceId"
    private var extraMap = HashMap<String, String>()

    // cards saved during this checkout, shown after the order's own cards
    internal val evoCards = ArrayList<EvoCard>()

    // Google Pay can be used on this device
    private var processing = false

    /**
     * Coupon sent only when calculateResult holds no coupons. It is set through
     * setSelectedAddress, which also stores it as dataRepository.pendingMessage, and updateCoupon
     * clears it when that coupon is removed.
     */
    private var appliedCoupon: String? = null

    /**
     * State of the offer page checkbox; validate requires it when the server sends
     * showConfirmationOfferPage.
     */
    private var orderOfferConfirmed = false
    /**
     * State of the age checkbox; validate requires it when the server sends showConfirmationText.
     */
    private var ageConfirmed = false

    /**
     * Sent as duplicate in the save request; markEmailChanged sets it before confirming again.
     */
    private var duplicate = false
    /**
     * Sent with every request. combineOrders sets it to true and explodeOrders to false, and a
     * calculation where no order can combine or explode resets it to null.
     */
    private var ignoreDeliveryDate: Boolean? = null
    /**
     * Null until the first showCheckoutOrders copies the server default. After that the user's
     * choice is kept while the server still offers a receipt, and it is seeded again when the
     * server stops offering one. Sent as receiveElectronicReceipt on save.
     */
    private var electronicReceiptAccepted: Boolean? = null

    /**
     * When personal info is missing, chooses between the web profile fragment and ShowAuth.
     * loadUserInfo sets it only while it is null, while loadPersonalInfo and setLoadingFlags
     * overwrite it.
     */
    private var ridTokenExist: Boolean? = null

    /**
     * Web profile flag, set by loadWebState, loadPersonalInfo or setLoadingFlags. It enables
     * isPersonalInfoMissing and turns isOrderIncomplete off.
     */
    private var isWebEnabled = false

    private var callbackOffFlag: Boolean? = null

    private var agreementAccepted: Boolean? = null

    // moment after which a new wallet verification code can be requested
    private var lastUpdateTime = 0L

    // moment after which a certificate code can be resent
    private var certificateResendTime = 0L

    private var isAdditionalFieldsRequired = false

    /**
     * Set once an offer is removed; saveOrders then sends partialPurchase as true even if the
     * argument was false.
     */
    private var initialized = false

    /**
     * Key of the first order whose Google Pay group still lacks a token; applyGooglePayToken uses
     * it to find that group.
     */
    private var gPayOrderKey: String? = null

    /**
     * Order keys that have already served as a source in copyDeliveryToSellerOrders. Keys are only
     * ever added, so an order that has been a source is never again a copy target.
     */
    private var processedOrderKeys = mutableListOf<String>()

    /**
     * chooseCity skips orders listed here. As an empty list it skips none, so every courier or
     * pickup order gets the new city.
     */
    private var cityOptions: List<String> = emptyList()

    private var isOrderParamsLoaded = false
    private var isDeliveryLoaded = false

    private var pendingCouponCode: String? = null
    private var premiumSelected: Boolean? = null
    private var isOrdersExpanded: Boolean = false
    private var isPaymentOpened: Boolean = false
    private var callbackOffDefault: Boolean? = null
    private var dontCallMeChecked: Boolean? = null
    private var removedOffers: ArrayList<*>? = null
    private var promoCode: String? = null
    private var certificateCode: String? = null
    private var recipientEmail: String? = null
    private var selectedCertificates: ArrayList<*>? = null
    private var availableLocalities: List<*>? = null
    private var deliveryParams: HashMap<*, *>? = null
    private var paymentParams: HashMap<*, *>? = null
    private var useBonuses: Boolean? = null
    private var isOrderSent: Boolean = false

    /**
     * Its pattern string is given to the payment_email field that calculateOrders adds.
     */
    private val emailValidator = android.util.Patterns.EMAIL_ADDRESS

    init {
        // Title string resource: a new checkout or a modification of an existing order
        checkoutState.value.title = if (order == null) R.string.checkout_text else R.string.checkout_text_2

        // Navigation passes purchases as an array. After state restoration the same key holds the
        // list written below, which the else branch reads. Both casts give null if the stored type
        // differs.
        val passedPurchases =
            (savedStateHandle.get<Any>("purchases") as? Array<CalculateOrdersRequest.Purchase>)?.toList()
        if (!passedPurchases.isNullOrEmpty()) {
            purchases.addAll(passedPurchases)
            // Stored as a list so a recreated instance takes the else branch.
            savedStateHandle["purchases"] = purchases
        } else {
            // Restored state keeps the purchases as a list
            val savedPurchases = savedStateHandle.get<Any>("purchases") as? ArrayList<CalculateOrdersRequest.Purchase>
            purchases.addAll(savedPurchases ?: emptyList())
        }
        Logger.debug("#=# init purchases %s", purchases)

        lastName = savedStateHandle.get<String>("ARG_LAST_NAME") ?: ""
        firstName = savedStateHandle.get<String>("ARG_FIRST_NAME") ?: ""
        secondName = savedStateHandle.get<String>("ARG_SECOND_NAME") ?: ""
        currentOrderKey = savedStateHandle.get<String>("ARG_MODIFY_ORDER_KEY") ?: ""
        phone = savedStateHandle.get<String>("ARG_PHONE") ?: "+380 "

        // City priority: the saved argument, then the user's locality, then the user's default
        // locality. Nothing is added if all three are null.
        val address = savedStateHandle.get<Any>("ARG_LOCALITY_ADDRESS") as? LocalityAddress
            ?: userManager.user.localityAddress
            ?: userManager.user.defaultLocalityAddress
        if (address != null) {
            localityAddresses.add(address)
        }

        // The edited order's city is added too; cityMdmId!! throws if that delivery has no city
        // id.
        order?.delivery?.let { delivery ->
            localityAddresses.add(LocalityAddress(delivery.cityMdmId!!, delivery.city ?: ""))
        }

        // currentOrderKey is non-empty only when restored from SavedStateHandle, so a recreated
        // checkout recalculates at once instead of waiting for onActivated.
        if (currentOrderKey.isNotEmpty()) {
            calculateOrders()
        }
        Logger.debug("#=# init currentOrderKey %s", currentOrderKey)

        // With no purchases, the screen and its delivery and payment sub screens are all asked to
        // close.
        if (purchases.isEmpty()) {
            close()
            sendEvent(CloseDelivery)
            sendEvent(ClosePayment)
        }
        analytics.recordCrashlyticsLog("purchases: $purchases")
    }

    /**
     * Changes the quantity of one service on a purchase and keeps analytics, cart and server in
     * step. Example: going from 1 to 3 gives a difference of 2 and logs an add of 2; going from 3
     * to 1 gives -2 and logs a removal of abs(-2) = 2. Nothing happens if the order, offer or
     * service is missing.
     */
    private fun changeServiceQuantity(orderKey: String, offerId: Int, serviceId: Int, quantity: Int) {
        val order = ordersByKey[orderKey] ?: return
        val purchase = order.purchases.firstOrNull { it.offer?.id == offerId } ?: return
        val service = purchase.services?.firstOrNull { it.serviceId == serviceId } ?: return

        val difference = quantity - service.quantity
        service.quantity = quantity

        // The matching calculated purchase is looked up only for analytics; the any() filter
        // guarantees that first finds the service.
        calculateResult.orders[orderKey]?.purchases
            ?.firstOrNull { resultPurchase ->
                resultPurchase.offer?.id == offerId &&
                    resultPurchase.services?.any { it.serviceData.serviceId == serviceId } == true
            }
            ?.services
            ?.first { it.serviceData.serviceId == serviceId }
            ?.let { resultService ->
                if (difference > 0) {
                    analytics.logAddPurchaseToCart(resultService, difference)
                    resultService.offer?.let { appsFlyerClient.logAddToCart(listOf(it)) }
                } else {
                    analyticsManager.eventRemoveFromCart(resultService, abs(difference))
                    resultService.offer?.let { appsFlyerClient.logRemoveFromCart(it) }
                }
            }

        // The cart is edited before the recalculation, so both hold the new quantity.
        cartRepository.editService(offerId, service.serviceId, quantity)
        calculateOrders()
    }

    /**
     * Logs the add and adds the offer to the default wishlist when one exists. It always reports
     * an advertised-offer add, using an empty token if the offer has none.
     */
    private fun addToWishlist(offer: Offer) {
        analytics.logAddToWishlistOffer(offer, 0, "checkout")
        appsFlyerClient.logAddToWishlist(offer)
        wishlistsRepository.getWishlists().firstOrNull { it.isDefaultSet() }?.let { wishlist ->
            wishlistsRepository.addOffer(wishlist.id, offer.id)
        }
        wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token.orEmpty())
    }

    /**
     * Posts the whole checkout to the server and rebuilds every screen state from the answer. The
     * LoadingType.NONE check drops a call made while any load is running rather than queueing it.
     * A caller that edits state during a load therefore depends on a later calculation to send the
     * change.
     */
    internal fun calculateOrders() {
        if (loadingType == LoadingType.NONE) {
            viewModelScope.launch {
                loadingType = LoadingType.BLOCKING

                fun isNotInKeys(keys: Set<String>, order: SaveOrdersRequest.Order) = keys notContains order.key

                // Payment support depends on the processing flag, so setProcessing changes which
                // payments survive the next calculation.
                fun isUnsupportedPayment(payment: CheckoutCalculateResult.Order.Payment) = !payment.isSupportedType(processing)

                // A group whose children list exists but is empty is dropped; a group with null
                // children is kept if its type is supported.
                fun isUnsupportedOrEmptyPayment(payment: CheckoutCalculateResult.Order.Payment) =
                    !payment.isSupportedType(processing) || payment.children?.isEmpty() == true

                val ordersForRequest = ordersByKey.values.map { CalculateOrdersRequest.Order(it) }.toArrayList()

                // First calculation: no request orders exist yet, so a single order keyed default
                // is built from the cart, the first known city and the navigation payment id and
                // down payment. When editing, the edited order's key, id, city, delivery and
                // payment override those values. localityAddresses.first() throws if no city is
                // known.
                if (ordersForRequest.isEmpty()) {
                    analytics.recordCrashlyticsLog("calculateOrders localityAddresses: $localityAddresses")
                    ordersForRequest.add(CalculateOrdersRequest.Order().apply {
                        key = "default"
                        cityMdmId = localityAddresses.first().mdmId
                        payment.id = paymentId
                        payment.downPayment = downPayment
                        order?.let {
                            key = it.key ?: "default"
                            orderId = it.id
                            it.delivery?.run {
                                this@apply.cityMdmId = cityMdmId!!
                                delivery.methodId = deliveryMethodId
                                delivery.serviceId = deliveryServiceId
                                // An empty pickup id from the edited order is sent as null.
                                delivery.pickupId = this@run.placeMdmId?.takeIf { it.isNotEmpty() }
                                val street = street
                                val streetMdmId = streetMdmId
                                val house = house
                                // An address is sent only when street id, street and house are all
                                // present.
                                if (streetMdmId != null && house != null && street != null) {
                                    delivery.address = CalculateOrdersRequest.Order.Delivery.Address(streetMdmId, street, house)
                                }
                            }
                            it.payment?.let { payment.id = it.id }
                        }
                        // The order shares the view model's purchases list rather than a copy of
                        // it.
                        purchases = this@CheckoutViewModel.purchases
                    })
                }

                val emailRequired = processing

                // Coupon titles come from the previous calculation; appliedCoupon is sent only
                // when that list is empty.
                val coupons = calculateResult.coupons.map { it.title }.toArrayList().apply {
                    if (isEmpty()) {
                        appliedCoupon?.let { add(it) }
                    }
                }

                // Each order carries its entered fields, converted to ids by collectOrderFields.
                ordersForRequest.forEach {
                    it.additionalFields = collectOrderFields(it.key)
                }

                val contactInfo = CalculateOrdersRequest.ContactInfo(firstName, lastName, phone.digitsOnly())

                val requestBody = CalculateOrdersRequest(
                    emailRequired, contactInfo, ordersForRequest, coupons,
                    order != null, ignoreDeliveryDate, bonuses
                )

                val data = apiRepository.checkoutCalculate(requestBody)

                when (data) {
                    is ApiResult2.Success -> {
                        // Active coupon titles from before the response, compared afterwards to
                        // detect a newly applied promo code.
                        val promoCodes = calculateResult.coupons.filter { it.isActive() }.map { it.title }

                        calculateResult = data.data
                        val keys = data.data.orders.keys
                        // Request orders whose key the server no longer returns, for example after
                        // combining or splitting, are removed from the map through its values
                        // view.
                        ordersByKey.values.removeAll { isNotInKeys(keys, it) }

                        // If the current order was among them and nothing is left, the first
                        // returned key becomes current, or an empty string if there is none.
                        if (currentOrderKey.isNotEmpty() && ordersByKey.isEmpty()) {
                            currentOrderKey = keys.firstOrNull() ?: ""
                        }

                        data.data.orders.values.forEach { order ->
                            if (!ordersByKey.containsKey(order.key)) {
                                // New server orders get a request entry; only the key of the
                                // edited order receives its order id.
                                ordersByKey[order.key] = SaveOrdersRequest.Order(order)
                                ordersByKey[order.key]?.orderId = order.key.takeIf { this@CheckoutViewModel.order?.key == it }?.let { this@CheckoutViewModel.order?.id }
                            }

                            // Unsupported children are removed first, then groups that are
                            // unsupported or whose children list became empty. Example: a group
                            // whose two children are both unsupported loses both and is then
                            // dropped itself.
                            order.payments.forEach { it.children?.removeAll(::isUnsupportedPayment) }
                            order.payments.removeAll(::isUnsupportedOrEmptyPayment)
                            if (order.bankTransfer == null) {
                                bankTransferFlags.remove(order.key)
                            }

                            ordersByKey[order.key]?.let {
                                // The server's purchases, certificates and adapter info replace
                                // the request's, so the server's quantities win.
                                it.purchases = order.purchases.map { CalculateOrdersRequest.Purchase(it) }.toArrayList()
                                it.adapterOrderInfo = order.adapterOrderInfo
                                it.certificates.clear()
                                it.certificates.addAll(order.certificates ?: emptyList())

                                val paymentId = order.activeData.payment?.id
                                val orderDownPayment = order.activeData.payment?.downPayment
                                // For a credit group with children, the stored id is that of its
                                // only child; single() throws unless there is exactly one.
                                val payment = findPaymentById(order.key, paymentId).let {
                                    it?.takeIf { it.children != null && it.stringType == "credit" }?.children?.single() ?: it
                                }
                                it.payment.id = payment?.id
                                it.payment.downPayment = orderDownPayment

                                val deliveryMethodId = order.activeData.delivery?.methodId
                                val deliveryServiceId = order.activeData.delivery?.serviceId
                                val pickupId = order.activeData.delivery?.pickupId

                                // method & service for email
                                order.deliveries.firstOrNull { it.services.containsKey(deliveryServiceId) }?.services?.get(deliveryServiceId)?.run {
                                    // At this point it.delivery still holds the previous
                                    // selection. The user's email is filled in only when the
                                    // server's active method or service differs from it, that
                                    // service needs an email, and none is set yet.
                                    if (deliveryMethodId != null && (it.delivery.methodId != deliveryMethodId || it.delivery.serviceId != deliveryServiceId) && needEmail && it.delivery.email.isNullOrEmpty()) {
                                        it.delivery.email = userManager.user.email
                                    }
                                }

                                // The request delivery is then overwritten with the server's
                                // active data.
                                it.delivery.methodId = deliveryMethodId
                                it.delivery.serviceId = deliveryServiceId
                                it.delivery.pickupId = pickupId
                                it.delivery.raiseToFloor = order.activeData.delivery?.raiseToFloor
                                it.delivery.deliveryWindowKey = order.activeData.delivery?.deliveryWindowKey
                                it.delivery.address = order.activeData.delivery?.address

                                // Remembers the pickup for this method and service so
                                // selectDeliveryMethod and selectDeliveryService can restore it.
                                if (deliveryMethodId != null && deliveryServiceId != null && pickupId != null) {
                                    extraMap[deliveryMethodId.toString() + "_" + deliveryServiceId] = pickupId
                                }

                                // An empty EvoCard stands for a new card: showPayments marks the
                                // new-card item checked when the stored token is empty.
                                if (order.tranzzo != null && it.cardToken == null) {
                                    // если у ордера есть транцо, но нет токена карты
                                    it.cardToken = order.tranzzo?.cards?.firstOrNull() ?: EvoCard()
                                }

                                /**
                                 * Если пользователь ранее не делал выбор (callbackOff == null),
                                 * callbackOff = true, только если все товары ордера (или их комплекты) от продавца с id 5
                                 */
                                if (it.callbackOff == null) {
                                    it.callbackOff = order.purchases.none { (it.offer?.seller?.id != 5) && (it.kit?.offer?.seller?.id != 5) }
                                }
                            }

                            // Recipient fields are seeded once per order key. A new checkout uses
                            // the buyer's name and phone, an edit uses the edited order's
                            // recipient, and both take the user's email. Later calculations leave
                            // the entry alone.
                            if (orderFields[order.key] == null) {
                                if (this@CheckoutViewModel.order == null) {
                                    orderFields[order.key] = hashMapOf(
                                        "recipient_phone" to phone,
                                        "first_name" to firstName,
                                        "last_name" to lastName,
                                        "second_name" to secondName,
                                        "payment_email" to userManager.user.email
                                    )
                                } else {
                                    val modifiedDelivery = this@CheckoutViewModel.order?.delivery
                                    orderFields[order.key] = hashMapOf(
                                        "recipient_phone" to (modifiedDelivery?.phone ?: ""),
                                        "first_name" to (modifiedDelivery?.recipientFirstName ?: ""),
                                        "last_name" to (modifiedDelivery?.recipientLastName ?: ""),
                                        "second_name" to (modifiedDelivery?.recipientSecondName ?: ""),
                                        "payment_email" to userManager.user.email
                                    )
                                }
                            }

                            // The active payment may need an email while the user has none or
                            // showEmailWarning() is true. In that case a payment_email field with
                            // id 10000 is appended to the server order, and collectOrderFields
                            // leaves that id out of what is sent.
                            findPaymentById(order.key, order.activeData.payment?.id)?.apply {
                                if (needEmail && (userManager.user.email.isEmpty() || userManager.user.showEmailWarning())) {
                                    order.additionalFields.add(AdditionalField(10000, "payment_email", true, 100).apply {
                                        // Inside the nested apply the receiver is the pattern
                                        // string, so pattern = this sets the field's pattern to
                                        // it.
                                        emailValidator.pattern().apply { pattern = this }
                                    })
                                }
                            }
                        }

                        // add_promocode is logged only when a coupon is active now that was not
                        // active before the request.
                        if (data.data.coupons.any { it.isActive() && promoCodes.notContains(it.title) }) {
                            analytics.logFirebaseEvent(FirebaseEvent("add_promocode", "checkout").location("screen"))
                        }

                        bonuses.money = calculateResult.userBonuses.money?.selected ?: 0
                        bonuses.instant = calculateResult.userBonuses.instant?.selected ?: 0
                        bonuses.gold = calculateResult.userBonuses.gold?.selected ?: 0
                        bonuses.mastercard = calculateResult.userBonuses.mastercard?.selected ?: 0

                        if (!data.data.orders.any { it.value.canCombine || it.value.canExplode }) {
                            ignoreDeliveryDate = null
                        }

                        isAdditionalFieldsRequired = false
                        // Refresh order: payment screen, delivery screen, order list, then the
                        // invalid-parameters dialog.
                        showPayments()

                        updateOrderState()

                        showCheckoutOrders()

                        showInvalidParamsMessage()
                        loadingType = LoadingType.NONE
                    }
                    is ApiResult2.Failure -> {
                        // A failed calculation shows the server message and calls close().
                        loadingType = LoadingType.NONE
                        val dialogContent = data.errorMessage
                        sendEvent(ShowConfirmOrderErrorDialog(dialogContent))
                        close()
                    }
                    is ApiResult2.ConnectionError -> {
                        errorType = ErrorType.BAD_CONNECTION
                    }
                }
            }
        }
    }

    /**
     * Returns true when there are no Google Pay groups or when each group's first order already
     * has a token. Otherwise it remembers that order key, asks for a card through
     * ShowGPayCardChooser and returns false. applyGooglePayToken then stores the token and
     * confirms again.
     */
    private fun checkGooglePayTokens(): Boolean {
        val googlePays = calculateResult.googlePays ?: return true
        googlePays.forEach {
            val orderKey = it.orderKeys.first()
            if (ordersByKey[orderKey]?.gpToken == null) {
                gPayOrderKey = orderKey
                sendEvent(ShowGPayCardChooser(it.amount.toString(), it.gateway, it.gatewayMerchantId))
                return false
            }
        }
        return true
    }

    // Applies the delivery of an order from seller 5 to the other courier and pickup orders not handled yet
    private fun copyDeliveryToSellerOrders(order: SaveOrdersRequest.Order) {
        // The source key is recorded before any check, so even an order that is not from seller 5
        // stops being a copy target.
        processedOrderKeys.add(order.key)
        val cr = calculateResult.orders.get(order.key) ?: return

        if (cr.seller?.id != 5) return
        // Only seller 5 orders with courier or pickup delivery pass their delivery on. Targets are
        // other courier or pickup orders whose calculation offers the same method and service.
        if (order.delivery.isCourier() || order.delivery.isPickups()) {
            ordersByKey
                .filterKeys { processedOrderKeys.notContains(it) }
                .values
                .filter { it.delivery.isCourier() || it.delivery.isPickups() }
                .forEach { sellerOrder ->

                    val calculatedOrder =
                        calculateResult.orders.get(sellerOrder.key) ?: return@forEach

                    val method = order.delivery.methodId
                    val deliveryMethod = calculatedOrder.deliveries.find {
                        it.method.id == method
                    } ?: return@forEach
                    val deliveryService = deliveryMethod.services
                        ?.get(order.delivery.serviceId) ?: return@forEach
                    // A seller 5 target in the same city gets the full selection, minus the
                    // address when the service disables it. A seller 5 target in another city
                    // takes the source city with an empty delivery, and so does a target from any
                    // other seller.
                    sellerOrder.delivery = when {
                        calculatedOrder.seller?.id == 5 -> {
                            CalculateOrdersRequest.Order.Delivery().apply {
                                if (sellerOrder.cityMdmId == order.cityMdmId) {
                                    methodId = order.delivery.methodId
                                    serviceId = order.delivery.serviceId
                                    pickupId = order.delivery.pickupId
                                    address = order.delivery.address
                                        .takeUnless { deliveryService.disableAddress }
                                    deliveryWindowKey = order.delivery.deliveryWindowKey
                                    raiseToFloor = order.delivery.raiseToFloor
                                } else {
                                    sellerOrder.cityMdmId = order.cityMdmId
                                }
                            }
                        }

                        else -> {
                            sellerOrder.cityMdmId = order.cityMdmId
                            CalculateOrdersRequest.Order.Delivery()
                        }
                    }
                }
        }
    }

    /**
     * Finds the purchase by plain offer, set offer, kit id or simple kit id, in every calculated
     * order.
     */
    private fun moveOfferToWishlist(offerId: Int) {
        calculateResult.orders.values.forEach { order ->
            order.purchases.find {
                it.offer?.id == offerId
                    || it.set?.offerId == offerId
                    || it.kit?.id == offerId
                    || it.simpleKit?.id == offerId
            }?.let {
                // A plain offer is moved into the wishlist and dropped from checkout. A kit moves
                // its main offer and every unit offer.
                it.offer
                    ?.let(::addToWishlist)
                    ?.also {
                        // addToWishlist returns Unit, which is not null, so this also-block always
                        // runs and the offer is removed.
                        removeOfferFromOrders(offerId)
                    }
                it.kit?.apply {
                    addToWishlist(offer)
                    units.values.forEach { addToWishlist(it.offer) }
                    removeOfferFromOrders(offerId)
                }
                // Shown once for every order holding the offer. A set or simple kit match shows
                // only this message.
                showMessageRes(R.string.caution_single_set)
            }
        }
    }

    /**
     * Fetches the saved orders by id and logs one purchase analytics event per returned record;
     * any other result is ignored.
     */
    private suspend fun eventPurchase(successOrders: List<SaveOrdersResult.Order>) {
        val orderIds = successOrders.map { it.orderId }
        val result = apiRepository.getOrdersTyp(orderIds)
        if (result is ApiResult.Success) {
            result.data.records.forEach { typOrder ->
                analyticsManager.eventPurchase(Purchase(typOrder))
            }
        }
    }

    /**
     * Sets a purchase's quantity and rescales its kit, simple kit or set units, dividing as
     * integers before multiplying. Example: unit quantity 2 at purchase quantity 1 becomes 2 / 1 *
     * 3 = 6 at quantity 3. Unit quantity 3 at purchase quantity 2 becomes 3 / 2 * 4 = 4.
     */
    private fun updatePurchaseQuantity(orderKey: String, offerId: Int, quantity: Int) {
        ordersByKey[orderKey]?.let { order ->
            order.purchases.find {
                it.offer?.id == offerId
                    || it.set?.offerId == offerId
                    || it.kit?.kitId == offerId
                    || it.simpleKit?.simpleKitId == offerId
            }?.let { purchase ->
                val quantityDiff = quantity - purchase.quantity
                purchase.kit?.units?.forEach {
                    it.quantity = it.quantity / purchase.quantity * quantity
                }
                purchase.simpleKit?.units?.forEach {
                    it.quantity = it.quantity / purchase.quantity * quantity
                }
                purchase.set?.units?.forEach {
                    it.quantity = it.quantity / purchase.quantity * quantity
                }
                purchase.quantity = quantity
                // Request purchases match kits by kitId, calculated ones by id. The calculated
                // purchase is used only for analytics: positive differences are logged as adds,
                // the rest as removals.
                calculateResult.orders.get(orderKey)?.purchases?.find {
                    it.offer?.id == offerId
                        || it.set?.offerId == offerId
                        || it.simpleKit?.id == offerId
                        || it.kit?.id == offerId
                }?.let { calculatedPurchase ->
                    if (quantityDiff > 0) {
                        analytics.logAddPurchaseToCart(calculatedPurchase, quantityDiff)
                        calculatedPurchase.offer?.let {
                            appsFlyerClient.logAddToCart(listOf(it))
                            cartRepository.advertisedOfferAddToCart(it.id, it.token.orEmpty())
                        }
                    } else {
                        analyticsManager.eventRemoveFromCart(calculatedPurchase, abs(quantityDiff))
                        calculatedPurchase.offer?.let { appsFlyerClient.logRemoveFromCart(it) }
                    }
                }
                // Cart first, then recalculation, as in changeServiceQuantity.
                cartRepository.edit(offerId, quantity)
                calculateOrders()
            }
        }
    }

    /**
     * Removes every purchase matching the offer in any form from all request orders and from the
     * cart lines, then drops orders left empty. It sets initialized, so the save is sent as
     * partial, and calls close() once no order remains.
     */
    private fun removeOfferFromOrders(offerId: Int) {
        ordersByKey.values.forEach { order ->
            order.purchases.removeAll {
                offerId == it.offer?.id ||
                    offerId == it.set?.offerId ||
                    offerId == it.kit?.kitId ||
                    offerId == it.simpleKit?.simpleKitId
            }
        }
        ordersByKey.values.removeAll {
            it.purchases.isEmpty()
        }
        purchases.removeAll {
            offerId == it.offer?.id ||
                offerId == it.set?.offerId ||
                offerId == it.kit?.kitId ||
                offerId == it.simpleKit?.simpleKitId
        }
        initialized = true
        if (ordersByKey.isEmpty()) {
            close()
        } else {
            calculateOrders()
        }
    }

    /**
     * Searches an order's payment tree three levels deep (top level, children, grandchildren) and
     * returns the first match. Example: id 7 nested as group, then credit, then 7 is found through
     * the grandchild branch. A null id matches nothing, so the result is null.
     */
    private fun findPaymentById(orderKey: String, paymentId: Int?) =
        calculateResult.orders.get(orderKey)?.payments.orEmpty().firstNotNullOfOrNull {
            when {
                paymentId != null && it.id == paymentId -> {
                    it
                }

                else -> {
                    it.children.orEmpty().firstNotNullOfOrNull { child ->
                        when {
                            paymentId != null && child.id == paymentId -> child

                            else -> child.children.orEmpty()
                                .find { paymentId != null && it.id == paymentId }
                        }
                    }
                }
            }
        }

    // Collects the entered additional-field values of an order, keyed by field id.
    private fun collectOrderFields(key: String) = HashMap<Int, String>().apply {
        // Name-keyed values are taken only when orderFields has this order; otherwise only the
        // delivery service fields are added, all as empty strings.
        orderFields[key]?.also { topFragmentFields ->
            calculateResult.orders[key]?.additionalFields
                ?.filter { it.id != 10_000 }
                ?.forEach {
                    // Field id 10_000, the payment_email field added by calculateOrders, was
                    // filtered out above. A field with no entered value is sent as an empty
                    // string, and the value of field id 1_000_000_097 is reduced to its digits.
                    topFragmentFields[it.name].orEmpty().also { value ->
                        put(
                            it.id,
                            if (it.id == 1_000_000_097) value.digitsOnly() else value
                        )
                    }
                }
            // With the bank transfer box checked, the bank transfer's own id is sent with true,
            // followed by each of its fields.
            if (bankTransferFlags[key] == true) {
                calculateResult.orders[key]?.bankTransfer?.also { bankTransferPayment ->
                    put(bankTransferPayment.id, "true")
                    bankTransferPayment.additionalFields.forEach {
                        put(it.id, topFragmentFields[it.name].orEmpty())
                    }
                }
            }
        }
        // Fields of the selected delivery service are read from orderFields directly; put
        // overwrites any earlier value that has the same id.
        ordersByKey[key]?.delivery?.also { delivery ->
            calculateResult.orders[key]?.deliveries
                ?.firstOrNull { it.method.id == delivery.methodId }
                ?.services
                ?.get(delivery.serviceId)
                ?.additionalFields
                ?.forEach {
                    put(it.id, orderFields[key]?.get(it.name).orEmpty())
                }
        }
    }

    private fun CheckoutCalculateResult.Coupon.matchesCouponTitle(title: String) = this.title == title

    private fun SaveOrdersRequest.Order.hasNoPurchases() = purchases.isEmpty()

    /**
     * Same four-way offer match as removeOfferFromOrders.
     */
    private fun CalculateOrdersRequest.Purchase.containsOffer(offerId: Int) =
        `offer`?.id == offerId || `set`?.offerId == offerId || kit?.kitId == offerId || simpleKit?.simpleKitId == offerId

    /**
     * Looks up a company by code for the current order. The title is written only if it is still
     * empty when the answer arrives, and it goes to whichever order is current at that moment.
     * Failures leave the fields unchanged.
     */
    private fun loadCorporationInfo(corporationCode: String) {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.checkoutCorporationInfo(corporationCode)
            loadingType = LoadingType.NONE
            if (result is ApiResult2.Success) {
                if (orderFields[currentOrderKey]?.get("corporation_title").isNullOrEmpty()) {
                    orderFields[currentOrderKey]?.apply {
                        put("corporation_title", result.data.shortName)
                        showPayments()
                        showCheckoutOrders()
                    }
                }
            }
        }
    }

    /**
     * Removes a service from the first matching purchase in each request order and in the cart
     * lines. An emptied list becomes null, so the purchase is sent with no services.
     */
    private fun removeServiceFromOffer(offerId: Int, serviceId: Int) {
        ordersByKey.values.forEach { order ->
            order.purchases.find { purchase ->
                purchase.`offer`?.id == offerId &&
                        purchase.services?.find { it.serviceId == serviceId } != null
            }?.apply {
                this.services?.removeAll { it.serviceId == serviceId }
                if (this.services?.isEmpty() == true) {
                    this.services = null
                }
            }
        }
        purchases.find { purchase ->
            purchase.`offer`?.id == offerId &&
                    purchase.services?.find { it.serviceId == serviceId } != null
        }?.apply {
            this.services?.removeAll { it.serviceId == serviceId }
            if (this.services?.isEmpty() == true) {
                this.services = null
            }
        }
        calculateOrders()
    }

    /**
     * Persists the buyer's contact data and preferred city; init reads the same keys back after
     * recreation.
     */
    private fun saveState() {
        savedStateHandle["ARG_FIRST_NAME"] = firstName
        savedStateHandle["ARG_LAST_NAME"] = lastName
        savedStateHandle["ARG_SECOND_NAME"] = secondName
        savedStateHandle["ARG_PHONE"] = phone
        savedStateHandle["ARG_LOCALITY_ADDRESS"] = localityAddresses.firstOrNull()
    }

    /**
     * Builds and posts the save request from the request orders, trimming each one to what its
     * chosen delivery and payment need. It then publishes the result or maps the failure code to a
     * dialog.
     */
    private suspend fun saveOrders() {
        loadingType = BaseViewModel.LoadingType.BLOCKING
        val orders = mutableListOf<SaveOrdersRequest.Order>()
        val couponNames = calculateResult.coupons.map { it.title }
        val contactInfo = CalculateOrdersRequest.ContactInfo(firstName, lastName, phone.digitsOnly())
        // acceptTerms is sent only when the server demands it; otherwise it is null.
        val acceptTermsPL = if (calculateResult.acceptTerms == true) checkoutState.value.isAcceptTermsPL else null
        ordersByKey.values.forEach {
            it.additionalFields = collectOrderFields(it.key)
            // An order counts as another recipient when its first name, last name or digit-only
            // phone differs from the buyer's. It also counts when the buyer has a patronymic that
            // differs. A recipient phone written with spaces still matches when the digits agree.
            orderFields[it.key]?.let { fields ->
                it.isAnotherRecipient = (fields["first_name"] ?: "") != contactInfo.name
                        || (fields["last_name"] ?: "") != contactInfo.surname
                        || (fields["recipient_phone"] ?: "").digitsOnly() != contactInfo.phone
                        || secondName.isNotEmpty() && secondName != (fields["second_name"] ?: "")
            }
            calculateResult.orders[it.key]?.deliveries
                ?.firstOrNull { deliveries -> deliveries.method.id == it.delivery.methodId }
                ?.services?.get(it.delivery.serviceId)?.run {
                    // Delivery contact fields are trimmed to what the service needs: phone only,
                    // email only, or neither. A service that needs a phone drops the email. If no
                    // service matches, both stay as they are.
                    if (needPhone) {
                        it.delivery.email = null
                    } else if (needEmail) {
                        it.delivery.phone = null
                    } else {
                        it.delivery.phone = null
                        it.delivery.email = null
                    }
                }
            // Pickup orders lose any address, and courier orders lose any pickup id.
            if (it.delivery.isPickups()) {
                it.delivery.address = null
            } else if (it.delivery.isCourier()) {
                it.delivery.pickupId = null
            }
            findPaymentById(it.key, it.payment.id)?.run {
                it.payment.processing = processing
                // The payment email is sent only when the payment needs one and the user has no
                // email or is not logged in.
                if (needEmail && (userManager.user.email.isEmpty() || !userManager.isLogged())) {
                    it.payment.email = orderFields[it.key]?.get("payment_email")
                } else {
                    it.payment.email = null
                }
                // Token payments keep the card only if its token is non-empty; other payments send
                // no card.
                if (canPayWithToken == true) {
                    if (it.cardToken?.token.isNullOrEmpty()) it.cardToken = null
                } else {
                    it.cardToken = null
                }
            }
            // Only purchases marked allowBuy are sent, and an order with none is left out of the
            // request. The request order's purchases list is replaced in place.
            val buyPurchases = calculateResult.orders[it.key]?.purchases?.filter { purchases ->
                purchases.allowBuy
            }
            if (!buyPurchases.isNullOrEmpty()) {
                it.purchases = buyPurchases.map { buyPurchase -> CalculateOrdersRequest.Purchase(buyPurchase) }.toArrayList()
                orders.add(it)
            }
        }
        val saveOrdersRequest = SaveOrdersRequest(
            googlePay = deviceInfoProvider.isGmsAvailable,
            orders = orders,
            coupons = couponNames,
            bonuses = bonuses,
            contactInfo = contactInfo,
            checkoutType = checkoutId,
            fingerprint = fingerprint,
            duplicate = duplicate,
            editing = order != null,
            ignoreDeliveryDate = ignoreDeliveryDate,
            partialPurchase = partialPurchase || initialized,
            acceptTerms = acceptTermsPL,
            receiveElectronicReceipt = electronicReceiptAccepted,
            hd = isHuawei(),
            hsa = deviceInfoProvider.isHuaweiAvailable,
            gsa = deviceInfoProvider.isGmsAvailable,
            ne = deviceInfoProvider.areNotificationsEnabled
        )
        when (val result = apiRepository.checkoutSave(saveOrdersRequest)) {
            is ApiResult2.ConnectionError -> {
                loadingType = BaseViewModel.LoadingType.NONE
                showMessageRes(R.string.message_error_connect_api)
            }

            is ApiResult2.Success -> {
                val data = result.data
                val resultOrders = data.orders
                // The purchase analytics call is awaited before the loader is cleared.
                eventPurchase(resultOrders)
                dataRepository.pendingMessage = null
                loadingType = BaseViewModel.LoadingType.NONE
                val bannerText = data.bannerText
                cartRepository.load()
                thankYouLiveData.value = OrdersWithTitle(
                    calculateOrders = resultOrders,
                    title = bannerText,
                    message = data.messages?.firstOrNull()?.message
                )
            }

            is ApiResult2.Failure -> {
                loadingType = BaseViewModel.LoadingType.NONE
                // 255: the order duplicates an existing one, 1082: no Monobank user
                when (result.code) {
                    1082 -> sendEvent(ShowNoMonobankUserDialog(result.errorMessage))
                    255 -> sendEvent(ShowOrderDuplicationDialog("$firstName $lastName"))
                    else -> {
                        sendEvent(ShowConfirmOrderErrorDialog(result.errorMessage))
                        // Any other code shows the error and calls close(), except 1500, which
                        // keeps the screen open.
                        if (result.code != 1500) {
                            close()
                        }
                    }
                }
            }
        }
    }

    /**
     * Methods available to the current order, or an empty list.
     */
    private fun getDeliveryMethods() =
        calculateResult.orders[currentOrderKey]?.deliveries?.map { it.method } ?: emptyList()

    // Builds one item per delivery service of the delivery method selected for the current order.
    private fun buildDeliveryOptions(): List<DeliveryState.DeliveryServiceItem> {
        val items = mutableListOf<DeliveryState.DeliveryServiceItem>()
        // The result is empty when the current order, its calculation or its selected method is
        // unknown.
        val saveOrderRequest = ordersByKey[currentOrderKey] ?: return items
        val deliveries = calculateResult.orders[currentOrderKey]?.deliveries ?: return items
        val delivery = deliveries.firstOrNull { it.method.id == saveOrderRequest.delivery.methodId } ?: return items

        val services = delivery.services ?: return items
        // The city title used for formatting comes from localityAddresses, and first throws if the
        // order's city is not listed there.
        services.values.forEach { service ->
            val title = localityAddresses.first { it.mdmId == saveOrderRequest.cityMdmId }.title
            var warehouseAddress: String? = null
            // Courier services show the order's own address; pickup services show the selected
            // pickup only if that service has it.
            if (saveOrderRequest.delivery.isCourier()) {
                warehouseAddress = saveOrderRequest.delivery.address
                    ?.formatAddress(title)
            } else if (saveOrderRequest.delivery.isPickups()) {
                val pickups = service.pickups
                warehouseAddress = pickups?.get(saveOrderRequest.delivery.pickupId)
                    ?.formatAddress(title)
            }

            val warehouseNote = service.warningText
            // null when the service has no time list or an empty one. An empty string when times
            // exist but none matches the chosen window. Otherwise the scope title and window
            // title. Example: the chosen key found under scope Today in window 10-12 gives Today,
            // 10-12.
            var deliveryTime = service.deliveryTimes?.let {
                if (it.isEmpty()) null else ""
            }
            service.deliveryTimes?.forEach { scope ->
                val timeWindow = scope.intervals.firstOrNull {
                    it.deliveryWindowKey == saveOrderRequest.delivery.deliveryWindowKey
                }
                if (timeWindow != null) {
                    deliveryTime = "${scope.title}, ${timeWindow.title}"
                }
            }

            // True when no address is shown and the service needs one.
            val requireAddressFirst = warehouseAddress.isNullOrEmpty() && !service.disableAddress

            var raiseToFloor: RaiseToFloorInfo? = null
            var warningMessage: CheckoutCalculateResult.Order.Message? = null

            // Only the selected service carries raise-to-floor data and the raise_to_floor
            // message.
            if (saveOrderRequest.delivery.serviceId == service.id) {
                raiseToFloor = getRaiseToFloorState()
                warningMessage = calculateResult.orders[currentOrderKey]?.messages?.firstOrNull { msg ->
                    msg.type == "raise_to_floor"
                }
            }

            // Positional arguments: the address goes to title, warningText to subtitle, the
            // delivery time to hint, iconType to note, the method id to position and
            // requireAddressFirst to isSelected.
            items += DeliveryState.DeliveryServiceItem(
                service,
                warehouseAddress,
                warehouseNote,
                deliveryTime,
                service.iconType,
                saveOrderRequest.delivery.methodId,
                requireAddressFirst,
                raiseToFloor,
                warningMessage,
            )
        }

        return items
    }

    /**
     * Stores the value as appliedCoupon and in dataRepository.pendingMessage; updateCoupon passes
     * null to clear both.
     */
    private fun setSelectedAddress(address: String?) {
        appliedCoupon = address
        dataRepository.pendingMessage = address
    }

    private fun matchesServiceId(serviceId: Int, purchaseService: CalculateOrdersRequest.Purchase.Service) =
        purchaseService.serviceId == serviceId

    /**
     * Rebuilds the whole order list from calculateResult and ordersByKey and publishes it in one state
     * update. Orders without a saved entry in ordersByKey are left out, and an empty result closes the
     * screen.
     */
    internal fun showCheckoutOrders() {
        viewModelScope.launch {
            val checkoutOrders = mutableListOf<CheckoutOrder>()
            // Item count for the whole checkout. It adds offer quantities, service quantities, kit
            // quantity plus quantity times unit count, and set quantity times unit count. Example:
            // a kit of quantity 2 with 3 units adds 2 + 6 = 8.
            var certCount = 0
            val orders = calculateResult.orders.values
            for (currOrder in orders) {
                val checkoutOrder = CheckoutOrder()
                checkoutOrder.orderKey = currOrder.key

                // Orders are numbered from 1 only when there is more than one.
                if (calculateResult.orders.size > 1) checkoutOrder.orderId = checkoutOrders.size + 1
                // A total is shown for a positive cost when the order has several purchases, or
                // one purchase with services.
                if (currOrder.totalCost.costWithDiscount > 0.0) {
                    if (currOrder.purchases.size > 1) checkoutOrder.total = currOrder.totalCost.costWithDiscount
                    else if (currOrder.purchases.any { it.services != null })
                        checkoutOrder.total = currOrder.totalCost.costWithDiscount
                }
                checkoutOrder.fulfillment = currOrder.isFulfilment
                checkoutOrder.certificateUsed =
                    currOrder.purchases.any { it.allowBuy } && currOrder.available
                checkoutOrder.pickup = currOrder.available
                checkoutOrder.deliveryEnabled = currOrder.deliveries.any()
                checkoutOrder.onlinePayment = currOrder.payments.any()
                checkoutOrder.serviceFee = currOrder.dutyCost
                val purchases = mutableListOf<PurchaseItem>()
                for (purchase in currOrder.purchases) {
                    purchase.offer?.let {
                        certCount += purchase.quantity
                        purchases += PurchaseItem.OfferItem(currOrder.key, purchase, it, true)
                    }
                    val services = purchase.services
                    if (services != null) {
                        for (service in services) {
                            certCount += service.quantity
                            // A service line needs both its purchase offer and its own offer; the
                            // !! operators throw if either is null.
                            purchases += PurchaseItem.ServiceItem(
                                currOrder.key,
                                purchase.offer!!.id,
                                service,
                                service.offer!!,
                                service.serviceData,
                                true,
                            )
                        }
                    }
                    val kit = purchase.kit
                    if (kit != null) {
                        certCount += purchase.quantity + purchase.quantity * kit.units.size
                        purchases +=
                            PurchaseItem.KitItem(currOrder.key, purchase, kit, true)
                    }
                    val simpleKit = purchase.simpleKit
                    // A simple kit is shown as a Kit whose units are keyed by their list index.
                    if (simpleKit != null) {
                        certCount += purchase.quantity + purchase.quantity * simpleKit.units.size
                        purchases +=
                            PurchaseItem.KitItem(
                                currOrder.key,
                                purchase,
                                CheckoutCalculateResult.Order.Purchase.Kit(
                                    id = simpleKit.id,
                                    offer = simpleKit.offer,
                                    tagTitle = simpleKit.title,
                                    cost = simpleKit.cost,
                                    units = simpleKit.units.withIndex().associate { it.index to it.value }
                                ),
                                true,
                            )
                    }
                    val set = purchase.set
                    if (set != null) {
                        certCount += purchase.quantity * set.units.size
                        purchases += PurchaseItem.SetItem(currOrder.key, purchase, set, true)
                    }
                }
                checkoutOrder.purchaseItems = purchases.toList()
                checkoutOrder.contactPhone = currOrder.seller.title
                checkoutOrder.errorMessage = currOrder.messages?.firstOrNull { it.type == "order" }
                checkoutOrder.deliveryMessage =
                    currOrder.messages?.firstOrNull { it.type == "delivery" }
                checkoutOrder.paymentMessage = currOrder.messages?.firstOrNull { it.type == "payment" }
                val order = ordersByKey[currOrder.key] ?: continue
                val method =
                    currOrder.deliveries.firstOrNull { it.method.id == order.delivery.methodId }
                val service = method?.services?.get(order.delivery.serviceId)
                if (service != null) {
                    // Method 8 shows no name or address. When the service needs them, the phone
                    // goes into couponCode and the email into notes.
                    if (order.delivery.methodId == 8) {
                        checkoutOrder.contactDelivery = true
                        checkoutOrder.deliveryName = ""
                        checkoutOrder.deliveryServiceTitle = ""
                        if (service.needPhone)
                            checkoutOrder.couponCode = order.delivery.phone.orEmpty()
                        if (service.needEmail) checkoutOrder.notes = order.delivery.email
                    } else {
                        checkoutOrder.deliveryName = service.title
                        checkoutOrder.deliveryServiceTitle = service.iconType.orEmpty()
                        val mdm =
                            localityAddresses.first { it.mdmId == order.cityMdmId }
                                .title
                        if (order.delivery.isPickups()) {
                            val pickup = service.pickups?.get(order.delivery.pickupId)
                            checkoutOrder.deliveryAddress = pickup?.formatAddress(mdm).orEmpty()
                            checkoutOrder.selfPickupAvailable = pickup?.autonomous == true
                        } else if (order.delivery.isCourier()) {
                            // A courier service without an address shows its title, and cashless
                            // is set when its additional fields do not validate.
                            if (service.disableAddress) {
                                val fields = service.additionalFields.orEmpty()
                                val params = orderFields[currOrder.key] ?: HashMap()
                                checkoutOrder.deliveryAddress = service.title
                                checkoutOrder.courierDelivery = true
                                checkoutOrder.cashless = !validateAdditionalFields(fields, params)
                            } else checkoutOrder.deliveryAddress =
                                order.delivery.address?.formatAddress(mdm).orEmpty()
                        }
                    }
                    if (service.deliveryTimeText != null)
                        checkoutOrder.deliveryTimeText = service.deliveryTimeText
                    if (service.deliveryTimes != null) {
                        // The last date holding the chosen window key supplies the date text.
                        service.deliveryTimes.forEach { date ->
                            date.intervals.firstOrNull { it.deliveryWindowKey == order.delivery.deliveryWindowKey }?.let {
                                checkoutOrder.deliveryDate = "${date.title}, ${it.title}"
                            }
                        }
                    }
                    checkoutOrder.expressDelivery = !service.deliveryTimes.isNullOrEmpty()
                    checkoutOrder.deliveryCost = service.deliveryCost
                }
                val payment = findPaymentById(currOrder.key, order.payment.id)
                val bonuses = order.payment.downPayment
                checkoutOrder.payment = payment
                checkoutOrder.bonusAmount = bonuses
                // A down payment inside the payment's min..max range recomputes the monthly
                // payment with calculateMonthlyPayment; otherwise the server's monthlyPayment is
                // shown. Example: with range 100..500, a down payment of 200 recomputes it, while
                // 50 shows the server value.
                checkoutOrder.payment?.paymentsMethodsTerms?.let { methodsTerms ->
                    if (bonuses != null && payment?.downPayment != null && bonuses >= payment.downPayment.min && bonuses <= payment.downPayment.max)
                        checkoutOrder.monthlyPayment =
                            bonuses.calculateMonthlyPayment(
                                methodsTerms.numberOfPayments,
                                methodsTerms.monthlyPayment,
                                methodsTerms.margin,
                            )
                    else checkoutOrder.monthlyPayment = methodsTerms.monthlyPayment
                }
                checkoutOrder.commission = currOrder.activeData.commission
                // Server cards come first, then cards added in this session. The selected card is
                // matched by token, and only for token payments.
                val cards = currOrder.tranzzo?.cards.orEmpty().plus(evoCards)
                if (payment?.canPayWithToken == true)
                    checkoutOrder.evoCard = cards.firstOrNull { it.token == order.cardToken?.token }
                checkoutOrder.quantity = currOrder.maxCertificatesCount
                checkoutOrder.certificates.addAll(order.certificates)
                checkoutOrder.prepaid =
                    currOrder.allowNoCallback && currOrder.purchases.any { it.allowBuy }
                // True only when callbackOff is explicitly false.
                checkoutOrder.creditAvailable = order.callbackOff == false
                checkoutOrder.commentEnabled = currOrder.allowComment
                checkoutOrder.comment = order.comment
                // How the recipient is shown depends on which name fields the server asks for and
                // on configuration. The options are a full name with patronymic, a short name, or
                // a company title and code.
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

                checkoutOrder.subscribed = showFullName || showShortName || showOrganization
                checkoutOrder.warningMessage = currOrder.messages?.firstOrNull { it.type == "recipient" }
                val params = orderFields[currOrder.key] ?: HashMap()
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
                // installment is true when either the order fields or the checked bank transfer
                // fields fail.
                val required = validateAdditionalFields(currOrder.additionalFields, params)
                val bankTransferFieldsValid =
                    if (bankTransferFlags[currOrder.key] == true) {
                        // Bank-transfer fields are checked only for orders flagged in bankTransferFlags.
                        // Missing bank-transfer data counts as filled.
                        currOrder.bankTransfer?.additionalFields?.let { validateAdditionalFields(it, params) } ?: true
                    } else true
                checkoutOrder.installment = !required || !bankTransferFieldsValid
                val mdm = localityAddresses.first { it.mdmId == order.cityMdmId }
                checkoutOrder.locality = mdm
                checkoutOrder.agreed = this@CheckoutViewModel.order != null
                checkoutOrder.giftMode = currOrder.canCombine
                checkoutOrder.smsNotify = currOrder.canExplode
                checkoutOrders += checkoutOrder
            }
            // Coupons are listed only when the server allows at least one. Another can be added
            // while fewer than the maximum are present.
            val coupons =
                if (calculateResult.maxCouponsCount > 0) calculateResult.coupons
                else null
            val canAddCoupon = calculateResult.coupons.size < calculateResult.maxCouponsCount
            val loyaltyTerms =
                if (calculateResult.acceptTerms == true) configurationsManager.poland?.terms
                else null
            val messages =
                calculateResult.messages
                    .filter { it.type == "orders" }
                    .map(::MessageItem)

            // Keeps the user's receipt choice unless none exists yet or the server no longer
            // offers a receipt.
            if (electronicReceiptAccepted == null || calculateResult.receiveElectronicReceipt == null)
                electronicReceiptAccepted = calculateResult.receiveElectronicReceipt?.value

            // All summary fields change in one update, so observers see a single emission.
            checkoutState.update {
                it.copy(
                    messageItems = messages,
                    items = checkoutOrders,
                    coupons = coupons,
                    showAddCoupon = canAddCoupon,
                    userBonuses = calculateResult.userBonuses,
                    totalCost = calculateResult.totalCost,
                    offersCount = certCount,
                    totalAmount = calculateResult.totalCost.costWithDeliveryAndDiscount,
                    commission = calculateResult.totalCost.commission,
                    warningText =
                        calculateResult.messages.firstOrNull { it.type == "total_cost" }?.message.orEmpty(),
                    receiveElectronicReceipt = calculateResult.receiveElectronicReceipt,
                    receiveElectronicReceiptConfirmed = electronicReceiptAccepted,
                    agreement = calculateResult.agreement,
                    isOfferPageConfirmed = !calculateResult.showConfirmationOfferPage.isNullOrEmpty(),
                    isOrderOfferConfirmed = orderOfferConfirmed,
                    confirmAgeText = calculateResult.showConfirmationText,
                    acceptTermsRulePL = loyaltyTerms,
                )
            }
            if (checkoutOrders.isEmpty()) close()
        }
    }

    /**
     * Looks up a company by tax code for the current order's bank transfer. On success the four
     * bank transfer fields are filled only while the title is still empty. Failure code 3 shows a
     * bank transfer warning; other failures show the message, or a generic error if the message is
     * empty.
     */
    private fun loadPlNipInfo(code: String) {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val response = apiRepository.checkoutNipInfo(code)
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult2.Success -> {
                    orderFields[currentOrderKey]?.let { items ->
                        if (items["bank_transfer_corporation_title"].orEmpty().isEmpty()) {
                            items["bank_transfer_corporation_title"] = response.data.corporationTitle
                            items["bank_transfer_full_street"] = response.data.fullStreet
                            items["bank_transfer_city"] = response.data.city
                            items["bank_transfer_zip_code"] = response.data.zipCode
                            showPayments()
                            showCheckoutOrders()
                        }
                    }
                }
                is ApiResult2.Failure -> {
                    val message = response.errorMessage
                    if (response.code == 3) {
                        sendEvent(ShowBankTransferAdditionalFieldsWarning(message))
                    } else {
                        if (message.isEmpty()) {
                            showMessageRes(R.string.request_server_internal_error)
                        } else {
                            showMessage(message)
                        }
                    }
                }
                is ApiResult2.ConnectionError -> {
                    errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    /**
     * Makes the order current, saves its key for recreation and opens the delivery editor.
     */
    private fun openDeliveryForOrder(orderKey: String) {
        val order = ordersByKey[orderKey] ?: return

        currentOrderKey = orderKey
        savedStateHandle[ARG_MODIFY_ORDER_KEY] = orderKey

        analytics.recordCrashlyticsLog("onDeliveryClick")
        when (order.delivery.methodId) {

            // for delivery method 8 only ask for the contacts the chosen service needs
            8 -> {
                val selected = calculateResult.orders[orderKey] ?: return
                val delivery = selected.deliveries?.find { it.method.id == order.delivery.methodId } ?: return
                val service = delivery.services?.get(order.delivery.serviceId) ?: return
                // A service may need both a phone and an email, in which case both dialogs are
                // sent. An empty phone starts from the default prefix.
                if (service.needPhone) {
                    sendEvent(ShowDeliveryPhoneDialog(order.delivery.phone.takeIf { !it.isNullOrEmpty() } ?: "+380 "))
                }
                if (service.needEmail) {
                    sendEvent(ShowDeliveryEmailDialog(order.delivery.email ?: ""))
                }
            }

            else -> {
                sendEvent(ShowDeliveryFragment)
                updateOrderState()
            }
        }
    }

    /**
     * Rebuilds the whole delivery state for the current order: sorted service fields with their
     * entered values, city, methods, selection and service items. It does nothing when the order
     * or its calculation is missing. The city lookup throws if the order's city is unknown.
     */
    private fun updateOrderState() {
        val orderKey = currentOrderKey
        val order = ordersByKey[orderKey] ?: return
        val selected = calculateResult.orders[orderKey] ?: return
        val additionalFields = ArrayList<AdditionalFieldItem>()
        val delivery = selected.deliveries.firstOrNull { it.method.id == order.delivery.methodId }
        val service = delivery?.services?.get(order.delivery.serviceId)
        service?.additionalFields?.sortedWith(FieldOrderComparator())?.forEach {
            additionalFields += AdditionalFieldItem(it, orderFields[order.key]?.get(it.name).orEmpty())
        }
        analytics.recordCrashlyticsLog("order.cityMdmId: ${order.cityMdmId}")
        analytics.recordCrashlyticsLog("localityAddresses: ${localityAddresses}")
        deliveryState.value = deliveryState.value.copy(
            localityAddress = localityAddresses.first { it.mdmId == order.cityMdmId },
            methods = getDeliveryMethods(),
            methodId = order.delivery.methodId,
            servicesItems = buildDeliveryOptions(),
            serviceId = order.delivery.serviceId,
            additionalFieldItems = additionalFields,
        )
    }

    /**
     * Null unless the order's selected service offers raising to a floor.
     */
    private fun getRaiseToFloorState(): RaiseToFloorInfo? {
        val orderKey = currentOrderKey
        val order = ordersByKey[orderKey]?.delivery ?: return null
        val orderCalculate = calculateResult.orders[orderKey] ?: return null
        val orderCalculateDelivery = orderCalculate.deliveries?.find { it.method.id == order.methodId }

        return orderCalculateDelivery
            ?.services?.get(order.serviceId)
            ?.raiseToFloor?.let { floor ->
                RaiseToFloorInfo(floor, order.raiseToFloor)
            }
    }

    /**
     * Shows the first invalid_params message found across all orders, with an empty link if it has
     * none.
     */
    private fun showInvalidParamsMessage() {
        val message = calculateResult.orders.values
            .flatMap { it.messages.orEmpty() }
            .find { it.type == "invalid_params" }
            ?: return

        sendEvent(ShowImpossibleOrdersDialog(message.message, message.linkMore.orEmpty()))
    }

    /**
     * Builds the payment screen for the current order. There is one item per top-level payment,
     * with sub items only under the checked one, followed by the additional fields and the bank
     * transfer fields.
     */
    private fun showPayments() {
        viewModelScope.launch {
            val order = ordersByKey[currentOrderKey] ?: return@launch
            val calculatedOrder = calculateResult.orders[currentOrderKey] ?: return@launch
            val paymentItems = arrayListOf<PaymentItem>()
            // The check below walks the same three levels as findPaymentById.
            calculatedOrder.payments.forEach { payment ->
                // A payment is checked when it or one of its nested payments is the selected one
                val checked = if (payment.id == order.payment.id) {
                    true
                } else if (
                    (payment.children ?: listOf()).any { payment2 -> payment2.id == order.payment.id }
                ) {
                    true
                } else {
                    (payment.children ?: listOf()).any { payment2 ->
                        (payment2.children ?: listOf()).any { payment3 -> payment3.id == order.payment.id }
                    }
                }

                val paymentItem = PaymentItem(payment.key(), payment, checked)

                if (checked) {
                    // The first child that can pay with a token becomes the card payment, and each
                    // known card gets its own item. A card item is checked when its token matches
                    // and that child is the selected payment.
                    val tokenPayment = (payment.children
                        ?: listOf()).firstOrNull { payment2 -> payment2.canPayWithToken == true }
                    if (tokenPayment != null) {
                        ArrayList((calculatedOrder.tranzzo?.cards ?: listOf()) + evoCards)
                            .forEach { card ->
                                val cardChecked = card.token == order.cardToken?.token && tokenPayment.id ==
                                        order.payment.id
                                paymentItem.subItems.add(
                                    PaymentItem(
                                        key = paymentItem.key + "_" + card.token + "_",
                                        payment = tokenPayment,
                                        isChecked = cardChecked,
                                        card = card
                                    )
                                )
                            }
                    }

                    (payment.children ?: listOf()).forEach { payment3 ->
                        val childChecked = payment3.id == order.payment.id
                            || (payment3.children ?: listOf()).any { payment4 -> payment4.id == order.payment.id }
                        // Credit children list their terms sorted by number of months, with the
                        // current down payment or 0.0.
                        if (payment3.stringType == "credit") {
                            val creditItem = PaymentItem(
                                key = paymentItem.key + payment3.key(),
                                payment = payment3,
                                isChecked = childChecked,
                                downPayment = order.payment.downPayment ?: 0.0
                            )
                            payment3.children
                                ?.sortedWith(MonthsTermsComparator())
                                ?.forEach { creditTerm ->
                                    creditItem.subItems.add(
                                        PaymentItem(
                                            key = paymentItem.key + creditTerm.key(),
                                            payment = creditTerm,
                                            isChecked = creditTerm.id == order.payment.id
                                        )
                                    )
                                }
                            paymentItem.subItems.add(creditItem)
                        } else if (payment3.canPayWithToken != true) {
                            // Token children are not listed again, since the card items stand for
                            // them.
                            paymentItem.subItems.add(
                                PaymentItem(
                                    key = paymentItem.key + payment3.key(),
                                    payment = payment3,
                                    isChecked = childChecked
                                )
                            )
                        }
                    }

                    // A new-card item is appended last when the order has a card widget. It is
                    // checked when the card payment is selected and the stored token is empty,
                    // which is the EvoCard() placeholder that calculateOrders sets.
                    if (tokenPayment != null && calculatedOrder.tranzzo != null) {
                        val newCardChecked = tokenPayment.id == order.payment.id && order.cardToken?.token.isNullOrEmpty()
                        paymentItem.subItems.add(
                            PaymentItem(
                                key = paymentItem.key + calculatedOrder.tranzzo?.widgetToken,
                                payment = tokenPayment,
                                isChecked = newCardChecked,
                                card = order.cardToken?.takeIf { card2 -> card2.token.isEmpty() } ?: EvoCard()
                            )
                        )
                    }
                }

                paymentItems.add(paymentItem)
            }

            val additionalFieldItems = arrayListOf<AdditionalFieldItem>()
            // True when every field is one the recipient screen covers: the names, with an
            // optional patronymic, and the phone. In that case the payment screen lists none of
            // them. all on an empty list is also true, so an order with no fields lists none.
            val show = calculatedOrder.additionalFields.all { field: AdditionalField ->
                when {
                    field.name == "last_name" -> true
                    field.name == "first_name" -> true
                    field.name == "second_name" && !field.required -> true
                    field.name == "recipient_phone" -> true
                    else -> false
                }
            }
            if (!show) {
                calculatedOrder.additionalFields.sortedWith(FieldOrderComparator()).forEach { field: AdditionalField ->
                    additionalFieldItems.add(
                        AdditionalFieldItem(
                            field = field,
                            value = orderFields[order.key]?.get(field.name) ?: ""
                        )
                    )
                }
            }
            val message = calculatedOrder.messages?.firstOrNull { message: CheckoutCalculateResult.Order.Message -> message.type == "additional_fields" }

            val bankTransferAdditionalFieldItems = arrayListOf<AdditionalFieldItem>()
            // The bank transfer tax code check passes when the code is valid and a company title
            // key exists; if there is no tax code field, it passes. Until it passes, every other
            // bank transfer field is disabled.
            var innCheckPassed =
                calculatedOrder.bankTransfer?.additionalFields?.firstOrNull { field: AdditionalField -> field.name == "bank_transfer_corporation_inn" }?.let { field: AdditionalField ->
                    val value = orderFields[order.key]?.get(field.name) ?: ""
                    val corporationTitle = orderFields[order.key]?.get("bank_transfer_corporation_title")
                    field.isValid(value) && corporationTitle != null
                } ?: true
            calculatedOrder.bankTransfer?.additionalFields?.forEach { field: AdditionalField ->
                bankTransferAdditionalFieldItems.add(
                    AdditionalFieldItem(
                        field = field,
                        value = orderFields[order.key]?.get(field.name) ?: "",
                        enabled = field.name == "bank_transfer_corporation_inn" || innCheckPassed
                    )
                )
            }
            paymentState.value = paymentState.value.copy(
                wallet = calculatedOrder.wallet,
                paymentItems = paymentItems,
                additionalFieldItems = additionalFieldItems,
                additionalFieldMessage = message,
                bankTransfer = calculatedOrder.bankTransfer,
                bankTransferChecked = bankTransferFlags[order.key] ?: false,
                bankTransferAdditionalFieldItems = bankTransferAdditionalFieldItems
            )
        }
    }

    /**
     * True when every field accepts its stored value, or when the list is empty; a missing value
     * is passed to isValid as null.
     */
    private fun validateAdditionalFields(
        additionalFields: List<AdditionalField>,
        values: HashMap<String, String>
    ): Boolean = additionalFields.none { field: AdditionalField ->
        Logger.debug(
            "isValid: %s %s %s %b",
            field.name,
            values[field.name],
            field.pattern?.buildRegex(),
            field.isValid(values[field.name])
        )
        !field.isValid(values[field.name])
    }

    /**
     * Checks every available order and the global confirmations, sending highlight or dialog
     * events for what fails. It returns true only if no error was added. Several events can go out
     * in one call, because the checks after the first when block are independent of it.
     */
    private suspend fun validate(): Boolean {
        val errors = ValidationErrors()

        val orders = calculateResult.orders.values
        val needAuth = orders.any { it.needAuth == true } && !userManager.isLogged()

        val needVerifiedPhone = orders.any { it.needVerifiedPhone == true }
            && userManager.user.phones.none { it.isConfirmed }

        // Only available orders are checked; if none is available, that alone is reported.
        val calculatedOrders = orders.filter { it.available == true }
        val orderFieldsIsEmpty = !orders.any { it.available == true }

        val ordersKeysToValidate = calculatedOrders.map { it.key }

        val ordersToValidate = ordersByKey.values
            .filter { it.key in ordersKeysToValidate }

        // Each key holds the last order that failed that check, since later orders overwrite
        // earlier ones.
        var keyOrderFieldsNotValid = ""
        var keyDeliveryFieldsNotValid = ""
        var keyDeliveryRequired = ""
        var keyContactRequired = ""
        var keyPaymentRequired = ""
        var keyIntervalsRequired = ""
        var keyRecipientRequired = ""
        var keyPostalCodeRequired = ""
        var keyOrderEmailVerify = ""

        ordersToValidate.forEach { order ->
            val delivery = order.delivery
            val orderCalculate = calculateResult.orders[order.key]
            val deliveryService =
                orderCalculate?.deliveries?.find {
                    it.method.id == delivery.methodId
                }?.services?.get(delivery.serviceId)

            if (delivery.methodId == null) keyDeliveryRequired = order.key

            if (delivery.isPickups()) {
                if (delivery.pickupId == null) keyDeliveryRequired = order.key
            }

            if (delivery.isCourier()) {
                // Courier orders need a street and a house unless the service disables the
                // address.
                if (deliveryService != null && deliveryService.disableAddress == false) {
                    if (delivery.address?.street == null) keyDeliveryRequired = order.key
                    else if (delivery.address?.house == null) keyDeliveryRequired = order.key
                }
            }

            if (deliveryService?.needPostalCode == true) {
                if (delivery.address?.postalCode.isNullOrEmpty()) keyPostalCodeRequired = order.key
            }

            // For method 8 the phone is checked first; the email is checked only when the service
            // does not need a phone.
            if (delivery.methodId == 8) {
                when {
                    deliveryService?.needPhone == true -> {
                        if (!configurationsManager.validatePattern(
                                "user_phone",
                                delivery.phone.orEmpty()
                            )
                        ) {
                            keyContactRequired = order.key
                        }
                    }

                    deliveryService?.needEmail == true -> {
                        if (!configurationsManager.validatePattern("email", delivery.email.orEmpty())) {
                            keyContactRequired = order.key
                        }
                    }
                }
            }

            // Parcel locker delivery needs a confirmed phone
            if (delivery.serviceId == 3819) {
                // This check adds its error and sends the phone dialog directly, once for each
                // matching order.
                if (userManager.user.phones.none { it.isConfirmed }) {
                    errors.add("confirm_phone_pochtomat")
                    sendEvent(ShowConfirmPhoneDialog(phone))
                }
            }

            if (deliveryService?.deliveryTimes?.isNotEmpty() == true && delivery.deliveryWindowKey == null) {
                keyIntervalsRequired = order.key
            }

            val findPaymentId = findPaymentById(order.key, order.payment.id)

            if (findPaymentId == null) {
                keyPaymentRequired = order.key
            } else {
                // Only the first email that passes the pattern in this validation is checked
                // against existing users, and the request suspends validation. A match points the
                // email dialog at that order.
                if (findPaymentId.needEmail) {
                    if (userManager.user.email.isEmpty() || userManager.isLogged().not()) {
                        val value = orderFields[order.key]?.get("payment_email").orEmpty()
                        if (configurationsManager.validatePattern("email", value) && keyOrderEmailVerify.isNullOrEmpty()) {
                            loadingType = LoadingType.BLOCKING
                            val result = apiRepository.usersExists(value)
                            loadingType = LoadingType.NONE
                            if (result is ApiResult2.Success && result.data.userExist) {
                                keyOrderEmailVerify = order.key
                            }
                        }
                    }
                }
            }

            val orderAdditionalFields = orderCalculate?.additionalFields.orEmpty()
            val serviceAdditionalFields = deliveryService?.additionalFields.orEmpty()
            val bankTransferAdditionalFields = orderCalculate?.bankTransfer?.additionalFields.orEmpty()
            val orderFields = orderFields[order.key] ?: HashMap()

            val listNameAdditionalFields = orderAdditionalFields.map { it.name }

            // Recipient names are checked only when the server asks for all three.
            if (listNameAdditionalFields.contains("last_name") &&
                listNameAdditionalFields.contains("first_name") &&
                listNameAdditionalFields.contains("second_name")
            ) {
                val lastNameNotValid =
                    orderAdditionalFields.find { it.name == "last_name" }?.isValid(orderFields["last_name"])
                        ?.not()
                        ?: false
                val firstNameNotValid =
                    orderAdditionalFields.find { it.name == "first_name" }?.isValid(orderFields["first_name"])
                        ?.not()
                        ?: false
                val secondNameNotValid =
                    orderAdditionalFields.find { it.name == "second_name" }?.isValid(orderFields["second_name"])
                        ?.not()
                        ?: false

                val isRecipientWrong = lastNameNotValid || firstNameNotValid || secondNameNotValid
                if (isRecipientWrong) keyRecipientRequired = order.key
            }

            if (validateAdditionalFields(orderAdditionalFields, orderFields).not()) {
                keyOrderFieldsNotValid = order.key
            }

            if (validateAdditionalFields(bankTransferAdditionalFields, orderFields).not()) {
                if (bankTransferFlags[order.key] == true) keyOrderFieldsNotValid = order.key
            }

            if (validateAdditionalFields(serviceAdditionalFields, orderFields).not()) {
                keyDeliveryFieldsNotValid = order.key
            }
        }

        // Position of the order in calculateResult.orders, or -1 if it is not there.
        fun findOfferPosition(key: String) =
            calculateResult.orders.values.indexOfFirst { it.key == key }

        // Only the first failing check, in priority order, is reported
        when {
            orderFieldsIsEmpty -> {
                errors.add("no_available_order")
                sendEvent(ShowRequiredDelivery(0))
                showMessageRes(R.string.errors_check_orders)
            }

            keyDeliveryRequired.isNullOrEmpty().not() -> {
                errors.add("delivery")
                sendEvent(ShowRequiredDelivery(findOfferPosition(keyDeliveryRequired)))
                showMessageRes(R.string.errors_check_delivery)
            }

            keyDeliveryFieldsNotValid.isNullOrEmpty().not() -> {
                errors.add("additional_fields")
                sendEvent(ShowRequiredDelivery(findOfferPosition(keyDeliveryFieldsNotValid)))
                showMessageRes(R.string.errors_check_fields)
            }

            keyIntervalsRequired.isNullOrEmpty().not() -> {
                errors.add("intervals")
                sendEvent(
                    ShowNeedDeliveryDateIntervalsDialog(
                        findOfferPosition(
                            keyIntervalsRequired
                        ),
                        keyIntervalsRequired
                    )
                )
            }

            keyContactRequired.isNullOrEmpty().not() -> {
                errors.add("delivery_contact")
                sendEvent(ShowRequiredDelivery(findOfferPosition(keyContactRequired)))
                showMessageRes(R.string.errors_check_fields)
            }

            keyPostalCodeRequired.isNullOrEmpty().not() -> {
                errors.add("postal_code")
                sendEvent(ShowRequiredDelivery(findOfferPosition(keyPostalCodeRequired)))
                showMessageRes(R.string.errors_check_postal_code)
            }

            keyPaymentRequired.isNullOrEmpty().not() -> {
                errors.add("payment")
                sendEvent(ShowRequiredPayment(findOfferPosition(keyPaymentRequired)))
                showMessageRes(R.string.errors_check_payment)
            }

            keyRecipientRequired.isNullOrEmpty().not() -> {
                errors.add("recipient")
                sendEvent(
                    ShowRequiredRecipient(findOfferPosition(keyRecipientRequired), keyRecipientRequired.orEmpty())
                )
                showMessageRes(R.string.errors_check_recipient)
            }

            keyOrderFieldsNotValid.isNullOrEmpty().not() -> {
                errors.add("additional_fields")
                sendEvent(ShowRequiredPayment(findOfferPosition(keyOrderFieldsNotValid)))
                showMessageRes(R.string.errors_check_fields)
            }

            keyOrderEmailVerify.isNullOrEmpty().not() -> {
                errors.add("email_user_exist")
                sendEvent(
                    ShowEmailExistDialog(
                        keyOrderEmailVerify,
                        orderFields[keyOrderEmailVerify]?.get("payment_email").orEmpty()
                    )
                )
            }

            needAuth -> {
                errors.add("need_auth")
                sendEvent(ShowNeedAuthDialog)
            }
            needVerifiedPhone -> {
                errors.add("confirm_phone")
                sendEvent(ShowConfirmPhoneDialog(phone))
            }
        }

        when {
            // The contact data checks run whatever the outcome of the checks above.
            isPersonalInfoMissing() -> {
                errors.add("need_contact_data")
                if (ridTokenExist == true) {
                    sendEvent(ShowCheckoutProfileRidWebFragment(firstName, lastName, secondName))
                } else {
                    sendEvent(
                        ShowAuth(
                            phone = phone
                        )
                    )
                }
            }
            isOrderIncomplete() -> {
                errors.add("need_contact_data")
                isNotAuthorized = false
                sendEvent(
                    ShowContactDataFragment(
                        localityAddress = localityAddresses.firstOrNull(),
                        lastName = lastName,
                        firstName = firstName,
                        phone = phone,
                    )
                )
            }
        }

        // The offer page confirmation is tracked by orderOfferConfirmed, and the confirmation text by
        // ageConfirmed.
        if (calculateResult.showConfirmationOfferPage.isNullOrEmpty().not() && !orderOfferConfirmed) {
            errors.add("offer_page_not_confirmed")
            sendEvent(HighlightConfirmOfferPage)
        }

        if (calculateResult.showConfirmationText.isNullOrEmpty().not() && !ageConfirmed) {
            errors.add("age_not_confirmed")
            sendEvent(HighlightConfirmAge)
        }

        // Reads the checkbox stored directly on the current CheckoutState.
        if (calculateResult.acceptTerms == true && checkoutState.value.isAcceptTermsPL.not()) {
            errors.add("accept_terms")
            sendEvent(HighlightAcceptTerms)
        }

        return errors.isEmpty()
    }

    /**
     * Fetches the session user, fills in buyer data that is still missing, then calls onActivated
     * again to continue the startup chain. It returns at once while another load runs. A
     * connection error sets errorType; failure code 30 calls close(), and other codes set
     * BAD_REQUEST.
     */
    private fun loadUserInfo() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.sessionFetch()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    processing = false

                    val userResult = result.data
                    userManager.updateUser(userResult)
                    // Only the first successful fetch sets ridTokenExist; later fetches keep
                    // that value.
                    if (ridTokenExist == null) {
                        ridTokenExist = userManager.user.ridTokenExist
                    }
                    if (isWebEnabled) {
                        agreementAccepted = isPersonalInfoMissing()
                    }

                    // Each city is inserted at index 0, so the edited order's city, added last,
                    // ends up first.
                    userManager.user.localityAddress?.let {
                        analytics.recordCrashlyticsLog("city from user.localityAddress: ${it.title} ${it.mdmId}")
                        localityAddresses.add(0, it)
                    }

                    order?.delivery?.let { delivery ->
                        analytics.recordCrashlyticsLog("city from editOrder: ${delivery.city} ${delivery.cityMdmId}")
                        localityAddresses.add(
                            0,
                            LocalityAddress(
                                delivery.cityMdmId!!,
                                delivery.city.orEmpty()
                            )
                        )
                    }

                    analytics.recordCrashlyticsLog("fetch localityAddresses: $localityAddresses")

                    // Names are copied only when both first and last name are still empty.
                    if (lastName.isEmpty() && firstName.isEmpty()) {
                        lastName = userManager.user.lastName
                        firstName = userManager.user.firstName
                        secondName = userManager.user.secondName
                    }

                    // no complete phone number yet: take the auth phone, else the first one, else the country prefix
                    if (phone.digitsOnly().length < 12) {
                        // Example: the default prefix alone has three digits, below 12, so it is
                        // replaced.
                        phone = userManager.user.phones.firstOrNull { it.isAuth }?.title
                            ?: userManager.user.phones.firstOrNull()?.title ?: "+380 "
                    }

                    // Every order's payment_email is overwritten with the user's email, replacing
                    // anything already typed.
                    orderFields.values.forEach {
                        it!!["payment_email"] = userManager.user.email
                    }
                    isFirstLoad = false

                    onActivated()
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult.Failure -> {
                    when (result.code) {
                        30 -> {
                            close()
                        }
                        else -> {
                            errorType = ErrorType.BAD_REQUEST
                        }
                    }
                }
            }
        }
    }

    /**
     * With an empty code it asks the server to send a code to the wallet phone; with a code it
     * verifies it. It returns early when the current order has no wallet or the wallet phone is
     * empty.
     */
    private fun verifyWalletPhone(code: String = "") {
        viewModelScope.launch {

            val order = calculateResult.orders[currentOrderKey] ?: return@launch
            val wallet = order.wallet ?: return@launch
            val walletPhone = wallet.loginPhone ?: return@launch
            if (walletPhone.isEmpty()) return@launch

            loadingType = LoadingType.BLOCKING
            val result = apiRepository.verifyEvoPhone(code)
            loadingType = LoadingType.NONE

            when (result) {
                is ApiResult.Success -> {
                    val walletVerifyResult = result.data
                    when (walletVerifyResult.status) {
                        "code_sent" -> {
                            // nextTryAfter is in seconds: 30 gives now + 30000 ms as the earliest
                            // resend time.
                            lastUpdateTime =
                                System.currentTimeMillis() + walletVerifyResult.nextTryAfter * 1000
                            sendEvent(
                                AuthViewModel.ShowNeedCodeDialog(
                                    R.string.code_has_been_send,
                                    walletPhone,
                                    walletVerifyResult.triesLeft,
                                    lastUpdateTime
                                )
                            )
                        }
                        "confirm_check_phone_success" -> {
                            // A verified phone changes the calculation, so the orders are
                            // recalculated.
                            calculateOrders()
                            sendEvent(WalletViewModel.WalletPhoneVerifiedEvent())
                        }
                        "timeout_resend_code" -> {
                            sendEvent(WalletViewModel.WalletResendCodeEvent(walletVerifyResult.nextTryAfter))
                        }
                        else -> {
                            if (walletVerifyResult.message.isNullOrEmpty()) {
                                showMessageRes(R.string.rz_failed_language_error)
                            } else {
                                showMessage(walletVerifyResult.message)
                            }
                        }
                    }
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.rz_general_error)
                is ApiResult.Failure -> showMessageRes(R.string.rz_failed_language_error)
            }
        }
    }

    /**
     * Reads whether the web profile is enabled. On success it resets agreementAccepted to false
     * and calls onActivated again; on failure it turns the web profile off.
     */
    private fun loadWebState() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.webState()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    // The web profile counts as enabled only when the status is "ok" and enabled is
                    // true; a null enabled counts as false.
                    isWebEnabled = result.data.status == "ok" && result.data.enabled ?: false
                    agreementAccepted = false
                    onActivated()
                }
                is ApiResult.Failure -> {
                    isWebEnabled = false
                    agreementAccepted = false
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    fun resetCertificate(orderKey: String, certificate: String) {
        // certificateResendTime marks when the next certificate reset is allowed, so a positive
        // difference means the cooldown is still running; its initial 0 lets the first call
        // through.
        val seconds = millisToSeconds(certificateResendTime - System.currentTimeMillis())
        if (seconds > 0) {
            sendEvent(ShowNextSendCodeAfterTime(seconds))
        } else {
            // After the cooldown, and only if the order is found, it starts a new 60 second
            // cooldown and clears the type and status of the matching certificate. It then
            // refreshes the list and recalculates. Example: a call 20 s after the previous reset
            // finds 40 s left and only sends that.
            val order = ordersByKey[orderKey]
            if (order != null) {
                certificateResendTime = System.currentTimeMillis() + toMillis(SEND_CODE_TIMEOUT_SEC)
                val certificateItem = order.certificates.firstOrNull { it.title == certificate }
                if (certificateItem != null) {
                    certificateItem.title = certificate
                    certificateItem.type = ""
                    certificateItem.status = ""
                }
                showCheckoutOrders()
                calculateOrders()
            }
        }
    }

    /**
     * Stores the entered code on the matching certificate and clears its status, then refreshes
     * and recalculates. An unknown order or certificate does nothing.
     */
    fun setCertificateCode(orderKey: String, certificate: String, code: String) {
        val order = ordersByKey[orderKey]
        if (order != null) {
            val certificateItem = order.certificates.firstOrNull { it.title == certificate }
            if (certificateItem != null) {
                certificateItem.code = code
                certificateItem.status = ""
                showCheckoutOrders()
                calculateOrders()
            }
        }
    }

    /**
     * Makes the order current, saves the key for recreation, opens the payment screen and fills
     * it.
     */
    private fun selectOrderForPayment(orderKey: String) {
        ordersByKey[orderKey]?.let {
            currentOrderKey = orderKey
            savedStateHandle[ARG_MODIFY_ORDER_KEY] = orderKey
            sendEvent(ShowPaymentFragment)
            showPayments()
        }
    }

    /**
     * Tokenizes a new card using the order's card widget token. monthYear must be MM/YY: 07/27
     * gives month 7 and year 27, and a value without a slash or with non-digits throws. The loader
     * stays on until PaymentCallback clears it.
     */
    fun onPaymentNewCard(number: String, monthYear: String, cvc: String, brand: String) {
        viewModelScope.launch {
            val order = calculateResult.orders[currentOrderKey] ?: return@launch
            val token = order.tranzzo?.widgetToken ?: return@launch
            val expiryMonth = monthYear.split("/")[0].toInt()
            val expiryYear = monthYear.split("/")[1].toInt()
            val card = Card(number, expiryMonth, expiryYear, cvc)

            loadingType = LoadingType.BLOCKING
            paymentsHelper.getTranzzoCardToken(
                token,
                card,
                PaymentCallback(this@CheckoutViewModel, number, expiryMonth.toString(), expiryYear.toString(), order)
            )
        }
    }

    /**
     * When the current order's fields validate, and its bank fields too if bank transfer is
     * checked, it closes the payment screen and recalculates. Otherwise it highlights each failing
     * group, possibly both.
     */
    fun validateOrder() {
        val order = ordersByKey[currentOrderKey] ?: return
        val additionalFields = calculateResult.orders[currentOrderKey]?.additionalFields ?: emptyList()
        val bankFields = calculateResult.orders[currentOrderKey]?.bankTransfer?.additionalFields ?: emptyList()
        val fieldState = orderFields[currentOrderKey] ?: HashMap()

        val isMainValid = validateAdditionalFields(additionalFields, fieldState)
        // Bank transfer fields are checked only for orders flagged for it
        val isBankValid = if (bankTransferFlags[order.key] == true) {
            validateAdditionalFields(bankFields, fieldState)
        } else true

        if (isMainValid && isBankValid) {
            sendEvent(ClosePayment)
            calculateOrders()
        } else {
            if (!isMainValid) sendEvent(HighlightAdditionalFields)
            if (!isBankValid) sendEvent(HighlightBankTransferFields)
        }
    }

    private fun isOrderIncomplete(): Boolean {
        // Both the last name and the first name are checked against the user_name pattern.
        val nameValid = configurationsManager.isValidCheckoutPattern("user_name", lastName)
        val surnameValid = configurationsManager.isValidCheckoutPattern("user_name", firstName)
        val phoneConfirmed = userManager.user.phones.any { it.isConfirmed }
        // Always false while isWebEnabled is true; otherwise true if any name or phone check
        // fails, no address is known, or the user is not authorized.
        val contactValid = !isWebEnabled && (!nameValid || !surnameValid || !phoneConfirmed || localityAddresses.isEmpty() || isNotAuthorized)
        return contactValid
    }

    private fun isPersonalInfoMissing(): Boolean {
        // Only meaningful when isWebEnabled is true; otherwise always false.
        return isWebEnabled && !userManager.user.isPersonalInfoConfirmed
    }

    /**
     * Handles the result of the personal info screen. Success copies the names from the user; a
     * failure with the web profile on and a token present calls close().
     */
    fun loadPersonalInfo(webEnabled: Boolean, success: Boolean, ridTokenExist: Boolean) {
        isWebEnabled = webEnabled
        this.ridTokenExist = ridTokenExist
        if (success) {
            lastName = userManager.user.lastName
            firstName = userManager.user.firstName
            secondName = userManager.user.secondName
        } else if (webEnabled && ridTokenExist) {
            close()
        }
    }

    fun refreshState() {
        calculateOrders()
    }

    fun openCityPopup() {
        analytics.logFirebaseEvent(FirebaseEvent("open_popup_city", "checkout").location("screen"))
        sendEvent(ShowChooseCity())
    }

    fun openRaiseToFloorDialog() {
        val order = ordersByKey[currentOrderKey] ?: return
        val delivery = order.delivery ?: return
        sendEvent(ShowRaiseToFloorDialog(delivery.raiseToFloor))
    }

    /**
     * Only switches the current order, without saving the key; chooseCity then applies the chosen
     * city to it.
     */
    fun openCityPopupForOrder(orderKey: String) {
        currentOrderKey = orderKey
        sendEvent(ShowChooseCity())
    }

    /**
     * Stores a new floor and lift choice only when both are given and differ from the current one.
     * It then rebuilds the service items, copies the delivery to other orders and recalculates.
     * Example: floor 5 with lift true against a stored 5 and true changes nothing. If no choice is
     * stored, the options are only rebuilt and copied, with no calculation.
     */
    fun setRaiseToFloor(order: Int?, value: Boolean?) {
        val appOrder = ordersByKey[currentOrderKey] ?: return
        val delivery = appOrder.delivery

        if (order != null && value != null) {
            val current = delivery.raiseToFloor
            if (current?.floor != order || current?.lift != value) {
                delivery.raiseToFloor = RaiseToFloor(order, value)
                deliveryState.update { it.copy(servicesItems = buildDeliveryOptions()) }
                copyDeliveryToSellerOrders(appOrder)
                calculateOrders()
                return
            }
        }

        if (delivery.raiseToFloor == null) {
            copyDeliveryToSellerOrders(appOrder)
            deliveryState.update { it.copy(servicesItems = buildDeliveryOptions()) }
        }
    }

    /**
     * Clears the given email from every order that holds it. It then opens the payment screen for
     * the order and validates it, which highlights the now empty field.
     */
    fun clearPaymentEmail(orderKey: String, email: String) {
        orderFields.values.forEach {
            if (it["payment_email"] == email) {
                it.put("payment_email", "")
            }
        }
        selectOrderForPayment(orderKey)
        validateOrder()
    }

    /**
     * Removes the floor choice, rebuilds the service items, copies the delivery as setRaiseToFloor
     * does and recalculates.
     */
    fun clearRaiseToFloor() {
        val order = ordersByKey[currentOrderKey] ?: return
        order.delivery.raiseToFloor = null
        deliveryState.value = deliveryState.value.copy(servicesItems = buildDeliveryOptions())
        copyDeliveryToSellerOrders(order)
        calculateOrders()
    }

    /**
     * Asks the server to combine orders on the next calculation; explodeOrders sends false
     * instead.
     */
    fun combineOrders() {
        ignoreDeliveryDate = true
        calculateOrders()
    }

    fun setReceiveElectronicReceipt(accepted: Boolean) {
        electronicReceiptAccepted = accepted
        checkoutState.update { it.copy(receiveElectronicReceiptConfirmed = electronicReceiptAccepted) }
    }

    /**
     * An empty comment is stored as null, and no calculation runs.
     */
    fun setOrderComment(orderKey: String, comment: String) {
        ordersByKey[orderKey]?.let { order ->
            order.comment = comment.takeIf { it.isNotEmpty() }
        }
    }

    /**
     * Writes the chosen recipient into the current order's fields, the phone as digits only and a
     * missing patronymic as an empty string, then refreshes and recalculates.
     */
    fun setRecipient(recipient: DeliveryRecipient) {
        orderFields[currentOrderKey]?.let { fields ->
            fields["last_name"] = recipient.lastName
            fields["first_name"] = recipient.firstName
            fields["second_name"] = recipient.secondName ?: ""
            fields["recipient_phone"] = recipient.phone.digitsOnly()
        }
        showCheckoutOrders()
        calculateOrders()
    }

    /**
     * Takes effect in the next calculation's payment filtering and on save.
     */
    fun setProcessing(processing: Boolean) { this.processing = processing }

    fun getDeliveryState(): LiveData<*> = deliveryStateLiveData

    fun getCheckoutState(): LiveData<CheckoutState> = checkoutStateLiveData

    fun setAgeConfirmed(enabled: Boolean) {
        ageConfirmed = enabled
        checkoutState.update { it.copy(isAgeConfirmed = ageConfirmed) }
    }

    fun setOrderOfferConfirmed(enabled: Boolean) {
        orderOfferConfirmed = enabled
        checkoutState.update { it.copy(isOrderOfferConfirmed = orderOfferConfirmed) }
    }

    /**
     * CODE_RESEND asks for a new code, any other non-empty text is verified, and an empty code is
     * ignored.
     */
    fun onCodeEntered(code: String) {
        when {
            code == "CODE_RESEND" -> verifyWalletPhone()

            code.isNotEmpty() -> verifyWalletPhone(code)
        }
    }

    /**
     * Recalculates before opening a non-empty link.
     */
    fun onLinkClick(link: String) {
        calculateOrders()
        if (link.isNotEmpty())
            sendEvent(BaseViewModel.OpenLink(link))
    }

    fun onCancelClick() {
        showInvalidParamsMessage()
    }

    fun onContentClick(content: Content) {
        sendEvent(BaseViewModel.OpenContent(content))
    }

    /**
     * Opens the recipient editor for an order, or the payment screen when other fields are
     * required.
     */
    fun onChooseRecipientClick(orderKey: String) {
        val storedOrder: SaveOrdersRequest.Order? = ordersByKey[orderKey]
        if (storedOrder == null) {
            return
        }
        val order = calculateResult.orders[orderKey] ?: return
        analytics.recordCrashlyticsLog("onChooseRecipientClick")
        analytics.logFirebaseEvent(FirebaseEvent("click_change_user_delivery", "checkout")
            .location("screen"))
        currentOrderKey = orderKey

        val additionalFields = order.additionalFields

        // Fields other than the recipient's name and phone require the full payment screen
        if (additionalFields.any { it.name != "last_name"
                    && it.name != "first_name"
                    && it.name != "second_name"
                    && it.name != "recipient_phone"
            }) {
            sendEvent(ShowPaymentFragment)
            showPayments()
            return
        }

        val last_name = orderFields[orderKey]?.get("last_name") ?: ""
        val first_name = orderFields[orderKey]?.get("first_name") ?: ""
        val second_name = orderFields[orderKey]?.get("second_name") ?: ""
        val recipient_phone = orderFields[orderKey]?.get("recipient_phone") ?: ""
        // The recipient editor gets id 0 and the four stored values, along with only the four
        // matching server fields.
        val recipient = DeliveryRecipient(0, last_name, first_name, second_name, recipient_phone)
        val filteredAdditionalFields = order.additionalFields.filter {
            it.name == "last_name" || it.name == "first_name" || it.name == "second_name" || it.name == "recipient_phone"
        }
        val message: CheckoutCalculateResult.Order.Message? = order.messages?.firstOrNull {
            it.type == "recipient"
        }
        sendEvent(ShowRecipientFragment(recipient, filteredAdditionalFields, message))
    }

    /**
     * checkGooglePayTokens runs first and short-circuits, so validation and saving wait until
     * every Google Pay group has a token.
     */
    fun onConfirmOrdersClick() {
        viewModelScope.launch {
            if (checkGooglePayTokens() && validate())
                saveOrders()
        }
    }

    /**
     * An empty wallet phone asks for a phone number; otherwise a verification code is requested.
     */
    fun onWalletClick() {
        calculateResult.orders[currentOrderKey]?.wallet?.let { bonusesWallet ->
            when {
                bonusesWallet.loginPhone.isEmpty() ->
                    sendEvent(WalletViewModel.RequestPhoneNumber())

                else ->
                    verifyWalletPhone()
            }
        }
    }

    /**
     * Only content whose method is pages, in any letter case, opens a page by name.
     */
    fun onWalletInfoClick() {
        calculateResult.orders[currentOrderKey]?.wallet?.info?.content?.let {
            if (it.method?.equals("pages", ignoreCase = true) != true)
                return

            it.name?.let {
                sendEvent(BaseViewModel.ShowPageFragment(it))
            }
        }
    }

    /**
     * Reuses a known phone whose title equals the digits, or else makes a new Phone holding the
     * digits, and opens verification with its id.
     */
    fun onPhoneSelected(phone: String) {
        val phoneFromHistory = userManager.user.phones.find { it.title == phone.digitsOnly() }
            ?: Phone(title = phone.digitsOnly())
        sendEvent(BaseViewModel.ShowVerifyPhoneFragment(phoneFromHistory.title, phoneFromHistory.id))
    }

    /**
     * Applies the result of the contact data screen to the city list and the buyer's contact
     * fields.
     */
    fun onContactDataSubmit(localityAddress: LocalityAddress?, lastName: String, firstName: String, phone: String) {
        // Only addresses still used by existing orders are kept, and the new address goes first.
        localityAddresses.retainAll { address -> ordersByKey.values.any { it.cityMdmId == address.mdmId } }
        if (localityAddress != null) {
            analytics.recordCrashlyticsLog("city from ContactData ${localityAddress.title} ${localityAddress.mdmId}")
            localityAddresses.add(0, localityAddress)
        }

        this.lastName = lastName
        this.firstName = firstName
        this.phone = phone

        // Example: a phone with only the default prefix has three digits, below 12, so close() is
        // called. Otherwise the data is saved for recreation.
        val isDeliveryAvailable = localityAddress != null &&
                !(lastName.isEmpty()
                || firstName.isEmpty()
                || phone.digitsOnly().length < 12)

        if (isDeliveryAvailable) saveState() else close()
    }

    /**
     * An empty code means the add button was tapped, which is logged. While bonuses are selected,
     * a message is shown instead of the coupon dialog.
     */
    fun onAddPromoCodeClick(coupon: String) {
        if (coupon.isEmpty()) {
            analytics.logFirebaseEvent(FirebaseEvent("click_add_promocode", "checkout")
                .location("screen"))
        }
        if (calculateResult.userBonuses.anySelected())
            showMessageRes(R.string.checkout_promo_code_reset_user_bonus)
        else sendEvent(ShowCouponDialog(coupon))
    }

    /**
     * Edits the coupon list in place. An empty old title adds newCoupon. An empty new title
     * removes the old coupon and clears appliedCoupon if it matched. Otherwise the coupon is
     * renamed and its discount reset to 0.0. The list is published before the recalculation.
     */
    fun updateCoupon(coupon: String, newCoupon: String) {
        when {
            coupon.isEmpty() -> calculateResult.coupons.add(CheckoutCalculateResult.Coupon(title = newCoupon))

            newCoupon.isEmpty() -> {
                calculateResult.coupons.removeAll { it.title == coupon }
                if (appliedCoupon?.takeIf { it == coupon } != null)
                    setSelectedAddress(null)
            }

            else -> calculateResult.coupons.firstOrNull { it.title == coupon }?.apply {
                title = newCoupon
                totalDiscount = 0.0
            }
        }

        val addCoupon = calculateResult.coupons.size < calculateResult.maxCouponsCount
        checkoutState.update {
            it.copy(coupons = calculateResult.coupons, showAddCoupon = addCoupon)
        }
        calculateOrders()
    }

    fun onEmailChanged(email: String) {
        sendEvent(BaseViewModel.ShowAuth(phone.digitsOnly(), email))
    }

    /**
     * Unlocks the edited order and calls close() whatever the outcome, with a toast on a
     * connection or server failure. Without an edited order nothing happens.
     */
    fun onConfirmCancelEditOrderClick() {
        order?.let { order ->
            viewModelScope.launch {
                loadingType = BaseViewModel.LoadingType.BLOCKING
                val result = apiRepository.orderUnlock(order.id)
                loadingType = BaseViewModel.LoadingType.NONE

                when (result) {
                    is ApiResult.Success -> close()
                    is ApiResult.ConnectionError -> {
                        sendEvent(BaseViewModel.ShowToast(resId = R.string.message_connection_error))
                        close()
                    }
                    is ApiResult.Failure -> {
                        sendEvent(BaseViewModel.ShowToast(resId = R.string.text_order_locked))
                        close()
                    }
                }
            }
        }
    }

    fun onCommissionInfoClick() {
        calculateResult.totalCost.commission?.info?.let {
            sendEvent(ShowCommissionInfoDialog(it.title, it.description))
        }
    }

    fun showConfirmationOffer() {
        calculateResult.showConfirmationOfferPage?.let {
            sendEvent(BaseViewModel.ShowInfoPageByName(it))
        }
    }

    // region delivery and calculate
    fun showDeliveryChoice() {
        // Opens the pickup map or the address editor for the current order's selection.
        val order = ordersByKey[currentOrderKey] ?: return
        val calculated = calculateResult.orders[currentOrderKey]
        val delivery = calculated?.deliveries?.firstOrNull { it.method.id == order.delivery.methodId }
        val service = delivery?.services?.get(order.delivery.serviceId)

        when {
            order.delivery.isPickups() -> {
                // Pickups of the selected service are copied into dataRepository.items for the
                // pickup screen; if there are none, a message is shown instead.
                val pickups = service?.pickups?.values?.map { Pickup(it.id, service.iconType, it.longitude, it.latitude, it.title ?: "", it.schedule, it.holidaySchedule, it.address, it.deliveryTimeText, it.deliveryCost, it.attributes, it.autonomous) }
                    ?: emptyList()
                if (pickups.isNotEmpty()) {
                    dataRepository.items = pickups
                    sendEvent(ShowDeliveryPickupsFragment)
                } else {
                    showMessageRes(R.string.text_checkout_no_pickup_points)
                }
            }
            order.delivery.isCourier() -> {
                val city = localityAddresses.first { it.mdmId == order.cityMdmId }
                // The address editor starts from the order's city and current address, with an
                // empty flat when there is none. The postcode is shown when the test flag is set
                // or the service needs it.
                val address = DeliveryAddress(cityMdmId = order.cityMdmId, cityTitle = city.title)
                order.delivery.address?.let {
                    address.street = it.street
                    address.streetMdmId = it.streetMdmId
                    address.house = it.house
                    address.flat = it.flat ?: ""
                    address.postalCode = it.postalCode
                }

                sendEvent(ShowDeliveryAddressFragment(address, configurationsManager.testFlag || service?.needPostalCode == true))
            }
        }
    }

    /**
     * JVM callers see this getter as paymentStateOf.
     */
    @JvmName("paymentStateOf")
    fun getPaymentState(): LiveData<PaymentState> = paymentStateLiveData

    /**
     * Replaces the current order's address, with a missing street stored as an empty string, then
     * rebuilds the items, copies the delivery and recalculates.
     */
    fun saveDeliveryAddress(deliveryAddress: DeliveryAddress) {
        val order = ordersByKey[currentOrderKey] ?: return
        order.delivery.run {
            address = CalculateOrdersRequest.Order.Delivery.Address().apply {
                streetMdmId = deliveryAddress.streetMdmId
                street = deliveryAddress.street ?: ""
                house = deliveryAddress.house
                flat = deliveryAddress.flat
                postalCode = deliveryAddress.postalCode
            }
        }
        deliveryState.update { it.copy(servicesItems = buildDeliveryOptions()) }
        copyDeliveryToSellerOrders(order)
        calculateOrders()
    }

    /**
     * Drops every floor choice the server marked unavailable, and recalculates only if there was
     * one.
     */
    fun clearUnavailableRaiseToFloor() {
        if (ordersByKey.values.any { it.delivery.raiseToFloor?.available == false }) {
            ordersByKey.values.forEach {
                if (it.delivery.raiseToFloor?.available == false) {
                    it.delivery.raiseToFloor = null
                }
            }
            calculateOrders()
        }
    }

    fun getThankYouLiveData(): LiveData<OrdersWithTitle> = thankYouLiveData

    /**
     * A pickup or an address must be set first. The dates dialog opens only when the selected
     * service has delivery times.
     */
    fun showDeliveryTimes(orderKey: String) {
        val order = ordersByKey[orderKey] ?: return
        val delivery = order.delivery

        if (delivery.pickupId == null && delivery.address == null) {
            sendEvent(ShowDeliveryAddressError(delivery.serviceId))
            return
        }

        val calculated = calculateResult.orders[orderKey]
        val service = calculated?.deliveries?.firstOrNull { it.method.id == delivery.methodId }?.services?.get(delivery.serviceId)

        service?.deliveryTimes?.let { times ->
            sendEvent(ShowDeliveryDatesDialog(orderKey, times))
        }
    }

    /**
     * Delivery email for method 8 services; only the list is refreshed, with no calculation.
     */
    fun setEmail(email: String) {
        ordersByKey[currentOrderKey]?.delivery?.run {
            this.email = email
        }
        showCheckoutOrders()
    }

    /**
     * Selects a method with its lowest-order service. It restores the pickup remembered in
     * extraMap for that pair, or else takes the first pickup, uses that pickup's default window
     * and clears the floor choice. It recalculates even when the method is not offered.
     */
    fun selectDeliveryMethod(methodId: Int) {
        val order = ordersByKey[currentOrderKey] ?: return
        val calculated = calculateResult.orders[currentOrderKey]
        calculated?.deliveries?.firstOrNull { it.method.id == methodId }?.let { deliveryResult ->
            val service = deliveryResult.services.values.minByOrNull { it.order }
            order.delivery.run {
                this.methodId = deliveryResult.method.id
                serviceId = service?.id

                val lastSelectedPickupId = extraMap["${deliveryResult.method.id}_$serviceId"]
                val pickups = service?.pickups
                val currentPickup = pickups?.get(lastSelectedPickupId) ?: pickups?.values?.firstOrNull()

                pickupId = currentPickup?.id
                deliveryWindowKey = currentPickup?.defaultDeliveryWindowKey
                raiseToFloor = null
            }
            // Analytics receives the method and service mdm ids joined by a slash.
            analytics.logAddShippingInfo("${deliveryResult.method.mdmId}/${service?.mdmId ?: ""}", calculated.purchases)
        }
        copyDeliveryToSellerOrders(order)
        calculateOrders()
    }

    /**
     * Stored as digits only; only the list is refreshed.
     */
    fun setPhone(phone: String) {
        ordersByKey[currentOrderKey]?.delivery?.run {
            this.phone = phone.digitsOnly()
        }
        showCheckoutOrders()
    }

    /**
     * Ignored when the pickup is already selected. Otherwise the pickup is remembered for its
     * method and service, given its default window, and the orders are recalculated.
     */
    fun selectPickup(pickupId: String) {
        val order = ordersByKey[currentOrderKey] ?: return
        if (order.delivery.pickupId != pickupId) {
            order.delivery.pickupId = pickupId
            extraMap["${order.delivery.methodId}_${order.delivery.serviceId}"] = pickupId
            val currentPickup = calculateResult.orders[currentOrderKey]?.deliveries?.firstOrNull { it.method.id == order.delivery.methodId }?.services?.get(order.delivery.serviceId)?.pickups?.get(pickupId)
            order.delivery.deliveryWindowKey = currentPickup?.defaultDeliveryWindowKey
            deliveryState.update { it.copy(methods = getDeliveryMethods(), methodId = order.delivery.methodId, servicesItems = buildDeliveryOptions(), serviceId = order.delivery.serviceId) }
            copyDeliveryToSellerOrders(order)
            calculateOrders()
        }
    }

    // endregion

    fun setProgressVisible(visible: Boolean) {
        loadingType = if (visible) LoadingType.BLOCKING else LoadingType.NONE
    }

    fun showContent(content: Content) {
        sendEvent(BaseViewModel.OpenContent(content))
    }

    /**
     * Checks the current order's delivery in a fixed order and reports only the first failure. The
     * order is: address or pickup, time window, postcode, any delivery options at all, service
     * fields, then floor availability. The delivery screen closes only when every check passes.
     */
    fun validateDelivery() {
        val order = ordersByKey[currentOrderKey] ?: return
        val deliveryFromRequest = order.delivery ?: return

        val deliveryOption = calculateResult.orders[currentOrderKey] ?: return
        val method = deliveryOption.deliveries.find { it.method.id == deliveryFromRequest.methodId }
        val service = method?.services?.get(deliveryFromRequest.serviceId)

        val requiredFields: ArrayList<AdditionalField> = service?.additionalFields ?: arrayListOf()
        val orderFields: HashMap<String, String> = orderFields[currentOrderKey] ?: hashMapOf()

        val isDeliveryIntervalChoosable = method != null &&
                service != null &&
                service.deliveryTimes?.isNotEmpty() == true
        if (deliveryFromRequest.isCourier() && service != null && !service.disableAddress
            &&  (deliveryFromRequest.address?.street == null || deliveryFromRequest.address?.house == null)) {
            sendEvent(ShowDeliveryAddressError(deliveryFromRequest.serviceId))
            return
        }

        if (deliveryFromRequest.isPickups() && deliveryFromRequest.pickupId == null) {
            sendEvent(ShowDeliveryAddressError(deliveryFromRequest.serviceId))
            return
        }

        if (isDeliveryIntervalChoosable && deliveryFromRequest.deliveryWindowKey == null) {
            sendEvent(ShowDeliveryIntervalNotChosenError(deliveryFromRequest.serviceId))
            return
        }

        if (service?.needPostalCode == true && deliveryFromRequest.address?.postalCode.isNullOrEmpty()) {
            showMessageRes(R.string.checkout_warning_postcode)
            return
        }

        if (deliveryOption.deliveries.isEmpty()) {
            sendEvent(HighlightChooseCity)
            return
        }

        if (!validateAdditionalFields(requiredFields, orderFields)) {
            sendEvent(ShowDeliveryRequiredAdditionalFields)
            return
        }

        if (deliveryFromRequest.raiseToFloor?.available == false) {
            showMessageRes(R.string.checkout_raise_to_floor_unavailable)
            return
        }

        sendEvent(CloseDelivery)
    }

    /**
     * Switches service within the selected method, restoring the remembered pickup or taking the
     * first one.
     */
    fun selectDeliveryService(serviceId: Int) {
        val localOrder = ordersByKey[currentOrderKey] ?: return
        calculateResult.orders[currentOrderKey]?.let { calculatedOrder ->
            val calculatedMethod =
                calculatedOrder.deliveries.find { it.method.id == localOrder.delivery.methodId } ?: return@let
            val calculatedService = calculatedMethod.services[serviceId] ?: return@let

            localOrder.delivery.serviceId = calculatedService.id
            // Pickup chosen earlier for this method and service, keyed "methodId_serviceId"
            val selectedDeliveryOption =
                extraMap["${calculatedMethod.method.id}_${localOrder.delivery.serviceId}"]
            val pickup =
                calculatedService.pickups?.get(selectedDeliveryOption) ?: calculatedService.pickups?.values?.firstOrNull()

            localOrder.delivery.pickupId = pickup?.id

            // A service without addresses clears the address. The window falls back from the
            // service default to the pickup default, and the floor choice is cleared.
            if (calculatedService.disableAddress) {
                localOrder.delivery.address = null
            }
            localOrder.delivery.deliveryWindowKey =
                calculatedService.defaultDeliveryWindowKey ?: pickup?.defaultDeliveryWindowKey
            localOrder.delivery.raiseToFloor = null

            val methodNameService = "${calculatedMethod.method.mdmId}/${calculatedService.mdmId}"
            analytics.logAddShippingInfo(methodNameService, calculatedOrder.purchases)
        }

        copyDeliveryToSellerOrders(localOrder)
        calculateOrders()
    }

    /**
     * Makes the order current and opens offer search; addOffersToOrder then adds the results to
     * this order.
     */
    fun selectOrder(orderKey: String) {
        currentOrderKey = orderKey
        sendEvent(ShowSearchOfferFragment)
    }

    /**
     * Stores the chosen window key, copies the delivery, rebuilds the delivery state and
     * recalculates.
     */
    fun setDeliveryTime(orderKey: String, deliveryTime: String) {
        ordersByKey[orderKey]?.let {
            it.delivery.deliveryWindowKey = deliveryTime
            copyDeliveryToSellerOrders(it)
            updateOrderState()
            calculateOrders()
        }
    }

    /**
     * Adds offers not already present as plain offers to the current order and to the cart lines,
     * sharing one Purchase object between them, then recalculates.
     */
    fun addOffersToOrder(offerIdList: ArrayList<Int>) {
        ordersByKey[currentOrderKey]?.let {
            offerIdList.forEach { id ->
                if (it.purchases.all { p -> p.offer?.id != id }) {
                    val purchase = CalculateOrdersRequest.Purchase(
                        offer = CalculateOrdersRequest.Purchase.Offer(id)
                    )
                    it.purchases.add(purchase)
                    purchases.add(purchase)
                }
            }
            calculateOrders()
        }
    }

    /**
     * Keeps the down payment only inside the selected payment's min..max range, otherwise stores
     * null. Example: range 1000..5000 keeps 2000 and drops 6000. With no payment found the range
     * is 0.0..0.0. Only the list is refreshed.
     */
    fun setDownPayment(downPayment: Double) {
        ordersByKey[currentOrderKey]?.let {
            val paymentCompat = findPaymentById(it.key, it.payment.id)
            val minDownPayment = paymentCompat?.downPayment?.min ?: 0.0
            val maxDownPayment = paymentCompat?.downPayment?.max ?: 0.0
            it.payment.downPayment = when {
                downPayment in minDownPayment..maxDownPayment -> downPayment
                else -> null
            }
            showCheckoutOrders()
        }
    }

    /**
     * Routes list and view events to the handlers above by type; unmatched events are ignored.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {

            is PurchaseItemsAdapter.OnCountChanged -> updatePurchaseQuantity(action.orderKey, action.id, action.value)

            is PurchaseItemsAdapter.OnServiceCountChanged ->
                changeServiceQuantity(action.orderKey, action.offerId, action.serviceId, action.value)

            is PurchaseItemsAdapter.OnDeleteClick -> removeOfferFromOrders(action.id)

            is PurchaseItemsAdapter.OnDeleteServiceClick -> removeServiceFromOffer(action.offerId, action.serviceId)

            is PurchaseItemsAdapter.OnWishClick -> moveOfferToWishlist(action.id)

            is CheckoutOrdersAdapter.FulfillmentInfoClick -> sendEvent(ShowFulfilmentDialog)

            is CheckoutOrdersAdapter.DutyInfoClick -> sendEvent(BaseViewModel.ShowInfoPageByName("duty"))

            is CheckoutOrdersAdapter.ChooseCityClick -> openCityPopupForOrder(action.orderKey)

            is CheckoutOrdersAdapter.OnDeliveryClick -> openDeliveryForOrder(action.orderKey)

            is CheckoutOrdersAdapter.OnPaymentClick -> selectOrderForPayment(action.orderKey)

            is CheckoutOrdersAdapter.OnExplodeClick -> explodeOrders()

            is CheckoutOrdersAdapter.OnCombineClick -> combineOrders()

            is CheckoutOrdersAdapter.OnCancelEditClick -> sendEvent(ShowConfirmCancelEditOrder)

            is CheckoutOrdersAdapter.OnAddOfferClick -> selectOrder(action.orderKey)

            is CheckoutOrdersAdapter.OnChooseRecipientClick -> onChooseRecipientClick(action.orderKey)

            is CheckoutOrdersAdapter.OnChooseDeliveryIntervalClick -> showDeliveryTimes(action.orderKey)

            is CheckoutOrdersAdapter.OnCommentChanged -> setOrderComment(action.orderKey, action.comment)

            is CheckoutOrdersAdapter.OnCallbackClick -> setCallbackOff(action.orderKey, action.checked)

            is CheckoutOrdersAdapter.OnCertificateClick -> openCertificate(action.orderKey, action.certificate)

            is CheckoutOrdersAdapter.OnCertificateConfirmCodeClick ->
                setCertificateCode(action.orderKey, action.certificate, action.code)

            is CheckoutOrdersAdapter.OnCertificateResendCodeClick -> resetCertificate(action.orderKey, action.certificate)

            is LinkItem -> sendEvent(BaseViewModel.OpenLink(action.link))

            is ContentItem -> sendEvent(BaseViewModel.OpenContent(action.content, true))

            is PaymentItemView.OnPaymentClick -> selectPayment(action.payment, action.key)

            is PaymentItemView.OnPaymentNewCart ->
                onPaymentNewCard(action.number, action.monthYear, action.cvc, action.brand)

            is PaymentItemView.OnDownPaymentChanged -> setDownPayment(action.downPayment)

            is PaymentItemView.OnDescriptionLinkClick -> handleLink(action.link)

            is PaymentItemView.OnPaymentInfoClick -> showMessage(action.processing, action.title, action.body)

            is CheckoutBonusesView.OnBonusClick -> showUseBonuses()

            is CheckoutBonusesView.OnMastercardInfoClick -> {
                calculateResult.userBonuses.mastercard?.info?.let { info ->
                    sendEvent(ShowMastercardInfoDialog(info.title, info.message))
                }
            }

            is CheckoutBonusesView.OnMastercardBonusClick -> showMastercardBonus()

        }
    }

    /**
     * Startup and resume chain, taken in order. No purchases calls close(). The first run fetches
     * the user, whose success calls back here. Then come the web state, missing personal info and
     * incomplete contact data. Only after that is the first calculation run, or run again after an
     * error.
     */
    override fun onActivated() {
        when {
            purchases.isEmpty() -> close()
            isFirstLoad -> loadUserInfo()
            callbackOffFlag == true -> loadWebState()
            isPersonalInfoMissing() -> {
                if (ridTokenExist == true) {
                    sendEvent(ShowCheckoutProfileRidWebFragment(firstName, lastName, secondName))
                } else {
                    sendEvent(
                        ShowAuth(
                            phone,
                            authWebOnly = true,
                            authWebMessageResId = R.string.personal_data_incomplete
                        )
                    )
                }
            }
            isOrderIncomplete() -> {
                isNotAuthorized = false
                sendEvent(
                    ShowContactDataFragment(
                        localityAddresses.firstOrNull(),
                        lastName, firstName, phone
                    )
                )
            }
            else -> {
                if (ordersByKey.isEmpty() || errorType != ErrorType.NONE) {
                    analytics.logScreenView("checkout")
                    calculateOrders()
                }
            }
        }
    }

    /**
     * A success sets isFirstLoad so the next onActivated fetches the user again; a failure with
     * the web profile on calls close().
     */
    fun setLoadingFlags(webEnabled: Boolean, success: Boolean, ridTokenExist: Boolean) {
        isWebEnabled = webEnabled
        this.ridTokenExist = ridTokenExist
        when {
            success -> isFirstLoad = true
            isWebEnabled -> close()
        }
    }

    fun confirmCancelEdit() {
        if (order == null) close() else sendEvent(ShowConfirmCancelEditOrder)
    }

    /**
     * Stored with no refresh or calculation; the next calculation or save reads it.
     */
    fun setPaymentEmail(email: String) {
        orderFields[currentOrderKey]?.set("payment_email", email)
    }

    /**
     * Only the list is refreshed; the next calculation sends or omits the bank transfer fields.
     */
    fun setBankTransferChecked(checked: Boolean) {
        bankTransferFlags[currentOrderKey] = checked
        showCheckoutOrders()
    }

    /**
     * Stores a field value for the current order, removing it when empty so validation sees null,
     * and refreshes the affected views. Date fields refresh only the payment screen. Other fields
     * refresh the list and write the value in place into existing items, which emits no new state.
     * Some of them also start a company lookup.
     */
    fun applyAdditionalFieldValue(
        additionalField: AdditionalField,
        value: String,
    ) {
        val fieldsStringMap = (orderFields[currentOrderKey])
        fieldsStringMap?.let {
            if (value.isEmpty()) it.remove(additionalField.name) else it[additionalField.name] = value
        }
        when (additionalField.type) {
            "DateField" -> {
                showPayments()
            }
            else -> {
                showCheckoutOrders()
                paymentState.value.additionalFieldItems.find { it.field.name == additionalField.name }
                    ?.value = value
                deliveryState.value.additionalFieldItems.find { it.field.name == additionalField.name }
                    ?.value = value
                if (additionalField.name == "corporation_code" && additionalField.isValid(value)) {
                    // A missing title counts as empty, which triggers the lookup.
                    val name = orderFields[currentOrderKey]?.get("corporation_title") ?: ""
                    if (name.isEmpty()) {
                        loadCorporationInfo(value)
                    }
                } else if (additionalField.name == "bank_transfer_corporation_inn") {
                    // A valid tax code with no company title starts a lookup. Once a title is
                    // filled, any edit of the code clears the four looked-up bank transfer fields.
                    val name = orderFields[currentOrderKey]?.get("bank_transfer_corporation_title") ?: ""
                    if (additionalField.isValid(value) && name.isEmpty()) {
                        loadPlNipInfo(value)
                    } else if (name.isNotEmpty()) {
                        orderFields[currentOrderKey]?.apply {
                            set("bank_transfer_corporation_title", "")
                            set("bank_transfer_full_street", "")
                            set("bank_transfer_city", "")
                            set("bank_transfer_zip_code", "")
                            showCheckoutOrders()
                            showPayments()
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirms again with duplicate set.
     */
    fun markEmailChanged() {
        duplicate = true
        onConfirmOrdersClick()
    }

    fun onEmpty() = Unit

    fun onError(code: String, message: String) = Unit

    /**
     * Bonuses cannot be used alongside an active coupon; otherwise the bonus dialog opens.
     */
    fun showUseBonuses() {
        analytics.logFirebaseEvent(
            FirebaseEvent(
                "use_bonuses",
                "checkout"
            ).location("screen")
        )

        if (calculateResult.coupons.any { it.isActive() }) {
            showMessageRes(R.string.error_apply_bonus)
        } else {
            sendEvent(ShowBonusDialog(calculateResult.userBonuses))
        }
    }

    fun applyGooglePayToken(token: String) {
        // The token goes to every order in the Google Pay group that contains gPayOrderKey.
        // If no group matches, confirmation still runs without a token.
        calculateResult.googlePays?.firstOrNull { it.orderKeys.contains(gPayOrderKey) }?.let {
            for (key in it.orderKeys) {
                ordersByKey[key]?.gpToken = token
            }
        }
        onConfirmOrdersClick()
    }

    /**
     * Stored inverted: a checked box means callbackOff is false.
     */
    fun setCallbackOff(orderKey: String, isChecked: Boolean) {
        ordersByKey[orderKey]?.callbackOff = !isChecked
    }

    fun explodeOrders() {
        ignoreDeliveryDate = false
        calculateOrders()
    }

    /**
     * An empty new title removes the certificate. Otherwise, a title already applied successfully
     * in another order opens a dialog. If not, the certificate is renamed or added, the cooldown
     * starts, and the same title is removed from all other orders. Every path refreshes and
     * recalculates.
     */
    fun applyCertificate(orderKey: String, certificate: String, newCertificate: String) {
        val isCertificateExists = ordersByKey.any { entry ->
            entry.key != orderKey && entry.value.certificates.any {
                it.title == newCertificate && it.isSuccess
            }
        }
        ordersByKey[orderKey]?.let {
            if (newCertificate.isEmpty()) {
                it.certificates.removeAll { cert -> matchesCertificate(certificate, cert) }
            } else {
                when {
                    isCertificateExists -> {
                        sendEvent(ShowCertificateAlreadyAppliedDialog)
                    }
                    else -> {
                        // certificateResendTime is set ahead of the current time.
                        certificateResendTime = System.currentTimeMillis() + 60.toMillis()

                        val cert = it.certificates.find { c -> c.title == certificate }
                        cert?.apply {
                            title = newCertificate
                            type = ""
                        } ?: it.certificates.add(
                            CheckoutCalculateResult.Order.Certificate(title = newCertificate)
                        )

                        ordersByKey.filterKeys { k -> k != orderKey }.values.forEach { order ->
                            order.certificates.removeAll { cert ->
                                matchesNewCertificate(newCertificate, cert)
                            }
                        }
                    }
                }
            }
            showCheckoutOrders()
            calculateOrders()
        }
    }

    /**
     * Logs cancel_bonuses when all three amounts are zero, otherwise apply_bonuses with the
     * non-zero kinds. Example: gold 10 and money 5 give the content gold,collected. Nothing
     * happens when the values are unchanged, and the fourth amount is set separately.
     */
    fun applyBonuses(money: Int, instant: Int, gold: Int) {
        if (bonuses.money != money || bonuses.instant != instant || bonuses.gold != gold) {
            analytics.logFirebaseEvent(
                FirebaseEvent(
                    if (money == 0 && instant == 0 && gold == 0) {
                        "cancel_bonuses"
                    } else {
                        "apply_bonuses"
                    },
                    "checkout"
                ).content(
                    listOfNotNull(
                        "gold".takeIf { gold > 0 },
                        "instant".takeIf { instant > 0 },
                        "collected".takeIf { money > 0 }
                    ).takeIf { it.isNotEmpty() }?.joinToString(",")
                ).location("screen")
            )

            bonuses.money = money
            bonuses.instant = instant
            bonuses.gold = gold
            calculateOrders()
        }
    }

    /**
     * Recalculates only when the amount changes.
     */
    fun setMastercardBonus(mastercardBonus: Int) {
        if (bonuses.mastercard != mastercardBonus) {
            bonuses.mastercard = mastercardBonus
            calculateOrders()
        }
    }

    fun showMastercardBonus() {
        calculateResult.userBonuses.mastercard?.let {
            sendEvent(ShowBonusMastercardDialog(it))
        }
    }

    fun showOrders() {
        sendEvent(ShowOrders)
    }

    fun showElectronicReceipt() {
        calculateResult.receiveElectronicReceipt?.info?.let {
            sendEvent(ShowElectronicReceiptInfoDialog(it.title, it.description))
        }
    }

    /**
     * Adds the city, then resets the city and delivery on the current order and on every courier
     * or pickup order not in cityOptions, and recalculates.
     */
    fun chooseCity(localityAddress: LocalityAddress) {
        analytics.logFirebaseEvent(
            FirebaseEvent(
                "choose_city",
                "checkout"
            ).content(localityAddress.mdmId).context(localityAddress.title)
                .location("screen")
        )
        localityAddresses.add(localityAddress)

        ordersByKey.values.filter { order ->
            order.key == currentOrderKey ||
                (cityOptions.notContains(order.key) &&
                    (order.delivery.isCourier() || order.delivery.isPickups()))
        }.forEach { order ->
            order.apply {
                cityMdmId = localityAddress.mdmId
                delivery.methodId = null
                delivery.serviceId = null
                delivery.pickupId = null
                delivery.address = null
                delivery.deliveryWindowKey = null
                delivery.raiseToFloor = null
            }
        }
        calculateOrders()
    }

    /**
     * Applies a tapped payment item to the current order. Card items take the card whose token
     * appears in the item key, server cards first, or else a new-card placeholder. Leaf payments
     * are stored directly, and groups store a child chosen below.
     */
    fun selectPayment(selectedPayment: CheckoutCalculateResult.Order.Payment, key: String) {
        analytics.recordCrashlyticsLog("paymentId ${selectedPayment.id}")
        val order = ordersByKey[currentOrderKey] ?: return
        val payment = order.payment ?: return
        val calculateOrder = calculateResult.orders[currentOrderKey] ?: return

        if (selectedPayment.canPayWithToken == true) {
            // The order's Tranzzo cards are searched first, then the saved cards
            val mySavedCard = calculateOrder.tranzzo?.cards?.firstOrNull { key.contains(it.token) }
            val card = mySavedCard ?: evoCards.firstOrNull { key.contains(it.token) }
            payment.id = selectedPayment.id
            ordersByKey[currentOrderKey]?.cardToken = card ?: EvoCard()
            analytics.logAddPaymentInfo(paymentType = selectedPayment.type, purchases = calculateOrder.purchases)
            showPayments()
        } else if (selectedPayment.children == null) {
            payment.id = selectedPayment.id
            analytics.logAddPaymentInfo(paymentType = selectedPayment.type, purchases = calculateOrder.purchases)
            // A credit leaf refreshes the order list; other leaves refresh the payment screen.
            if (selectedPayment.stringType == "credit") showCheckoutOrders() else showPayments()
        } else {
            val orderPrice = calculateOrder.totalCost.costWithDiscount
            // The combined credit item with id 0 picks the first group whose first term allows
            // credit at the order price. If none does, nothing is stored.
            if (selectedPayment.type == "credit" && selectedPayment.id == 0) {
                val availablePayment = selectedPayment.children
                    .firstOrNull { it.children?.firstOrNull()?.isCreditAvailable(orderPrice) == true }
                if (availablePayment != null) {
                    payment.id = availablePayment.children?.first()?.id
                    analytics.logAddPaymentInfo(paymentType = selectedPayment.type, purchases = calculateOrder.purchases)
                }
            } else if (selectedPayment.stringType == "credit") {
                val firstChild = selectedPayment.children.first()
                // A refused credit reports the limit that was crossed. Example: price 1500 under a
                // 3000 minimum sends 3000; otherwise the maximum is sent.
                if (firstChild.isCreditAvailable(orderPrice)) {
                    payment.id = firstChild.id
                    analytics.logAddPaymentInfo(paymentType = selectedPayment.type, purchases = calculateOrder.purchases)
                } else {
                    val min = firstChild.paymentsMethodsTerms?.minGoodsPriceLimit ?: orderPrice
                    val max = firstChild.paymentsMethodsTerms?.maxGoodsPriceLimit ?: orderPrice
                    if (orderPrice < min) {
                        sendEvent(
                            PaymentTermsDialog(
                                R.string.creditIsUnAvailable,
                                selectedPayment.title,
                                min
                            )
                        )
                    } else {
                        sendEvent(
                            PaymentTermsDialog(
                                R.string.creditIsUnavailableExcess,
                                selectedPayment.title,
                                max
                            )
                        )
                    }
                }
            } else {
                // Other groups store their first child.
                payment.id = selectedPayment.children.firstOrNull()?.id
                analytics.logAddPaymentInfo(paymentType = selectedPayment.type, purchases = calculateOrder.purchases)
            }
            showPayments()
        }
    }

    fun showMessage(tag: String?, title: String, body: String) {
        sendEvent(MessageDialog(tag, title, body))
    }

    fun openCertificate(orderKey: String, certificate: String) {
        ordersByKey[orderKey] ?: return
        sendEvent(CertificateRequest(orderKey, certificate))
    }

    /**
     * Links containing merchant_info open the selected payment's merchant info; any other link is
     * opened directly.
     */
    fun handleLink(link: String) {
        if (link.contains("merchant_info")) {
            val order = ordersByKey[currentOrderKey] ?: return
            val payment = calculateResult.orders[currentOrderKey]?.payments?.firstOrNull { payment ->
                (order.payment.id != null && payment.id == order.payment.id) ||
                        payment.children?.any { it.id == order.payment.id } == true
            } ?: return
            payment.caption?.merchantInfo?.let {
                sendEvent(MerchantInfoMessage(it.title, it.description, it.warning ?: ""))
            }
        } else {
            sendEvent(OpenLink(link))
        }
    }

    private fun matchesCertificate(certificate: String, item: CheckoutCalculateResult.Order.Certificate): Boolean =
        item.title == certificate

    private fun matchesNewCertificate(newCertificate: String, item: CheckoutCalculateResult.Order.Certificate): Boolean =
        item.title == newCertificate

    /**
     * Written in place on the current state, so nothing is emitted; validate and saveOrders read
     * it.
     */
    fun setAcceptTerms(accepted: Boolean) {
        checkoutState.value.isAcceptTermsPL = accepted
    }

    fun openIntervalChoice() {
        showDeliveryTimes(currentOrderKey)
    }

    fun closeCheckout() {
        close()
    }

    fun confirmDeliveryEmail() {
        onConfirmOrdersClick()
    }
}
