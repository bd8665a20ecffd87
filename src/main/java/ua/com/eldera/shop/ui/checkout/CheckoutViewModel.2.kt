package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper
import kotlin.math.abs

class CheckoutViewModel(
    private val firebaseClient: FirebaseAnalyticsTracker,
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
    private val contextUtilsProvider: DeviceInfoProvider,
    private val gsonProvider: GsonProvider
) : BaseViewModel() {

    data object CloseDelivery : BaseViewModel.Event

    data object ClosePayment : BaseViewModel.Event

    companion object

    data object HighlightConfirmOfferPage : BaseViewModel.Event

    data class ShowConfirmPhoneDialog(val phone: String) : BaseViewModel.Event

    data class ShowCouponDialog(val coupon: String) : BaseViewModel.Event

    data object ShowDeliveryPickupsFragment : BaseViewModel.Event

    data object ShowDeliveryRequiredAdditionalFields : BaseViewModel.Event

    private val allPurchases = ArrayList<CalculateOrdersRequest.Purchase>()

    private val checkoutStateFlow = MutableStateFlow(CheckoutState())

    val checkoutStateLiveData: LiveData<CheckoutState> = checkoutStateFlow.asLiveData()

    private val deliveryUiStateFlow = MutableStateFlow(DeliveryUiState())

    val deliveryUiStateLiveData: LiveData<DeliveryUiState> = deliveryUiStateFlow.asLiveData()

    private val paymentUiStateFlow = MutableStateFlow(PaymentUiState())

    val paymentUiStateLiveData: LiveData<PaymentUiState> = paymentUiStateFlow.asLiveData()

    private val _actionLiveData = MutableLiveData<Any>()

    val actionLiveData: LiveData<Any> = _actionLiveData

    private val orders = HashMap<String, SaveOrdersRequest.Order>()

    private val bonuses = SaveOrdersRequest.Bonuses()

    private var calculateResult = CheckoutCalculateResult()

    private var ordersInfo = HashMap<String, Any>()

    private var isNotAuthorized = !userManager.isLogged()

    private var localityAddresses = ArrayList<LocalityAddress>()

    private var lastName = ""

    private var firstName = ""

    private var secondName = ""

    // Phone field starts with the country code prefix
    private var phone = "+380 "

    private var email = dataRepository.getEmail()

    private var modifyOrderKey = ""

    private var deliveryServices = ArrayList<Any>()

    private var paymentMethods: List<Any> = ArrayList()

    private var selectedDeliveries = HashMap<String, Any>()

    private var selectedPayments = HashMap<String, Any>()

    private var isFirstLoad = true

    private var phoneConfirmationEnabled: Boolean? = configurationsManager.isPhoneConfirmationEnabled()

    /**
     * Confirmation counts as required only when it is also enabled.
     */
    private var phoneConfirmationRequired =
        configurationsManager.isPhoneConfirmationRequired() && configurationsManager.isPhoneConfirmationEnabled()

    private val checkoutType: String = savedStateHandle.get<String>("checkoutType") ?: ""

    private val fingerprint: Fingerprint = savedStateHandle.get<Fingerprint>("fingerprint") ?: Fingerprint()

    /**
     * A zero or negative id is treated the same as no payment id.
     */
    private val paymentId: Int? = savedStateHandle.get<Int>("paymentId")?.takeIf { it > 0 }

    /**
     * A zero or negative amount is treated the same as no down payment.
     */
    private val downPayment: Double? = savedStateHandle.get<Double>("downPayment")?.takeIf { it > 0.0 }

    private var order: Order? = savedStateHandle.get<Order>("ARG_ORDER")

    /**
     * This is true only when the stored value is exactly Boolean true; a missing key or any other
     * value gives false.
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

    init {
        // Title string resource: a new checkout or a modification of an existing order
        checkoutStateFlow.value.title = if (order == null) 2132017464 else 2132017465

        val passedPurchases =
            (savedStateHandle.get<Any>("purchases") as? Array<CalculateOrdersRequest.Purchase>)?.toList()
        if (!passedPurchases.isNullOrEmpty()) {
            allPurchases.addAll(passedPurchases)
            // The purchases are stored back as a list under the same key, so a restored ViewModel
            // reads them through the list branch below.
            savedStateHandle["purchases"] = allPurchases
        } else {
            // Restored state keeps the purchases as a list
            val savedPurchases = savedStateHandle.get<Any>("purchases") as? ArrayList<CalculateOrdersRequest.Purchase>
            allPurchases.addAll(savedPurchases ?: emptyList())
        }
        Logger.debug("#=# init allPurchases %s", allPurchases)

        lastName = savedStateHandle.get<String>("ARG_LAST_NAME") ?: ""
        firstName = savedStateHandle.get<String>("ARG_FIRST_NAME") ?: ""
        secondName = savedStateHandle.get<String>("ARG_SECOND_NAME") ?: ""
        modifyOrderKey = savedStateHandle.get<String>("ARG_MODIFY_ORDER_KEY") ?: ""
        // Without a passed phone, the field keeps only the country code prefix.
        phone = savedStateHandle.get<String>("ARG_PHONE") ?: "+380 "

        // The address comes from the passed argument first, then the user's locality, then the
        // user's default locality.
        val address = savedStateHandle.get<Any>("ARG_LOCALITY_ADDRESS") as? LocalityAddress
            ?: userManager.getUser().localityAddress
            ?: userManager.getUser().defaultLocalityAddress
        if (address != null) {
            localityAddresses.add(address)
        }

        // An existing order's delivery city is added after any address above, and its cityMdmId
        // must be non-null.
        order?.delivery?.let { delivery ->
            localityAddresses.add(LocalityAddress(delivery.cityMdmId!!, delivery.city ?: ""))
        }

        // An initial calculation runs here only when an existing order is being modified.
        if (modifyOrderKey.isNotEmpty()) {
            calculate()
        }
        Logger.debug("#=# init modifyOrderKey %s", modifyOrderKey)

        // With nothing to buy, the screen and both the delivery and payment steps are closed.
        if (allPurchases.isEmpty()) {
            finish()
            sendEvent(CloseDelivery)
            sendEvent(ClosePayment)
        }
        firebaseClient.log("allPurchases: $allPurchases")
    }

    private fun changeServiceQuantity(orderKey: String, offerId: Int, serviceId: Int, quantity: Int) {
        // An unknown order, offer or service leaves everything unchanged, with no analytics and no
        // recalculation.
        val order = orders[orderKey] ?: return
        val purchase = order.purchases.firstOrNull { it.offer?.id == offerId } ?: return
        val service = purchase.services?.firstOrNull { it.serviceId == serviceId } ?: return

        // The signed change drives the analytics, e.g. going from 1 to 3 reports 2 added, and
        // going from 3 to 1 reports abs(-2) = 2 removed.
        val difference = quantity - service.quantity
        // The local quantity changes before the cart and the recalculation, so the next
        // calculation sees the new value.
        service.quantity = quantity

        // The first() call cannot fail here, because the purchase was picked for having a service
        // with this serviceId.
        calculateResult.orders[orderKey]?.purchases
            ?.firstOrNull { resultPurchase ->
                resultPurchase.offer?.id == offerId &&
                    resultPurchase.services?.any { it.serviceData.serviceId == serviceId } == true
            }
            ?.services
            ?.first { it.serviceData.serviceId == serviceId }
            ?.let { resultService ->
                if (difference > 0) {
                    firebaseClient.addServiceToCart(resultService, difference)
                    resultService.offer?.let { appsFlyerClient.addToCart(listOf(it)) }
                } else {
                    analyticsManager.removeServiceFromCart(resultService, abs(difference))
                    resultService.offer?.let { appsFlyerClient.removeFromCart(it) }
                }
            }

        // The cart repository is updated too, so the change outlives this checkout.
        cartRepository.changeServiceQuantity(offerId, service.serviceId, quantity)
        calculate()
    }

    private fun addToWishlist(offer: Offer) {
        firebaseClient.addToWishlist(offer, 0, "checkout")
        appsFlyerClient.addToWishlist(offer)
        // The offer goes into the default wishlist only if one exists, but it is always recorded
        // as wished.
        wishlistsRepository.getWishlists().firstOrNull { it.isDefault }?.let { wishlist ->
            wishlistsRepository.addOffer(wishlist.id, offer.id)
        }
        wishlistsRepository.saveWishedOffer(offer.id, offer.token)
    }
}
