package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.isHuawei
import ua.com.eldera.shop.util.ext.toArrayList

class CheckoutViewModel(
    private val resourceProvider: DeviceInfoProvider,
    private val resourceProvider2: GsonProvider,
    private val analytics: FirebaseAnalyticsTracker,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val fingerprint: Fingerprint,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    private val purchases: ArrayList<Purchase> = arrayListOf()
    private val events: MutableLiveData<OrdersWithTitle> = MutableLiveData()
    private val eventFlow: MutableStateFlow<CheckoutState> = MutableStateFlow(CheckoutState())
    private val eventFlow2: MutableStateFlow<CheckoutState2> = MutableStateFlow(CheckoutState2())
    private val ordersByKey: HashMap<String, SaveOrdersRequest.Order> = hashMapOf()
    private val bonuses: SaveOrdersRequest.Bonuses = SaveOrdersRequest.Bonuses()
    /**
     * Created once per view model, so every save attempt from this screen, including retries,
     * carries the same checkout id.
     */
    private val checkoutId: String = "PG-${UUID.randomUUID()}"
    private var initialized: Boolean = false
    private var couponCode: String? = null
    private var acceptTerms: Boolean = false
    private var order: Order? = null
    private var acceptTerms2: Boolean? = null
    private var acceptTerms3: Boolean? = null
    /**
     * Read unguarded by saveOrders and getDeliveryMethods, so both throw if called before the
     * first calculation result is assigned.
     */
    private lateinit var calculateResult: CheckoutCalculateResult
    private lateinit var lastName: String
    private lateinit var firstName: String
    private lateinit var phone: String
    private var addressList: ArrayList<String>? = null
    private lateinit var currentOrderKey: String
    private lateinit var secondName: String
    private var localityAddresses: ArrayList<LocalityAddress> = arrayListOf()
    private var orderFields: HashMap<String, HashMap<String, String>> = hashMapOf()

    /**
     * The lateinit name and phone fields must already be set, or this throws. Only the first
     * locality address is kept.
     */
    private fun saveState() {
        savedStateHandle["ARG_FIRST_NAME"] = firstName
        savedStateHandle["ARG_LAST_NAME"] = lastName
        savedStateHandle["ARG_SECOND_NAME"] = secondName
        savedStateHandle["ARG_PHONE"] = phone
        savedStateHandle["ARG_LOCALITY_ADDRESS"] = localityAddresses.firstOrNull()
    }

    private suspend fun saveOrders() {
        setLoadingType(BaseViewModel.LoadingType.BLOCKING)
        val orders = mutableListOf<SaveOrdersRequest.Order>()
        val couponNames = calculateResult.coupons.map { it.title }
        val contactInfo = CalculateOrdersRequest.ContactInfo(firstName, lastName, phone.digitsOnly)
        // The consent flag is sent only when the calculation asked for it; otherwise the field is
        // null rather than false.
        val acceptTermsPL = if (calculateResult.acceptTerms == true) eventFlow.value.acceptTermsPL else null
        ordersByKey.values.forEach {
            it.additionalFields = collectOrderFields(it.key)
            // An order counts as going to another recipient when any recipient field differs from
            // the contact info. A missing field compares as empty, phones compare by digits only,
            // and the second name is checked only when one was entered.
            orderFields[it.key]?.let { fields ->
                it.anotherRecipient = (fields["first_name"] ?: "") != contactInfo.name
                        || (fields["last_name"] ?: "") != contactInfo.surname
                        || (fields["recipient_phone"] ?: "").digitsOnly != contactInfo.phone
                        || secondName.isNotEmpty() && secondName != (fields["second_name"] ?: "")
            }
            calculateResult.orders[it.key]?.deliveries
                ?.firstOrNull { deliveries -> deliveries.method.id == it.delivery.methodId }
                ?.services?.get(it.delivery.serviceId)?.run {
                    // needPhone wins when both flags are set; a service needing neither sends no
                    // phone or email.
                    if (needPhone) {
                        it.delivery.email = null
                    } else if (needEmail) {
                        it.delivery.phone = null
                    } else {
                        it.delivery.phone = null
                        it.delivery.email = null
                    }
                }
            // Only the field matching the delivery kind is kept; an order that is neither pickup
            // nor courier keeps both.
            if (it.delivery.isPickups) {
                it.delivery.address = null
            } else if (it.delivery.isCourier) {
                it.delivery.pickupId = null
            }
            findPaymentById(it.key, it.payment.id)?.run {
                it.payment.processing = processing
                // A payment email is sent only when the method asks for one and no account email
                // can be used: a guest, or a logged user without an email.
                if (needEmail && (userManager.user.email.isEmpty() || !userManager.isLogged)) {
                    it.payment.email = orderFields[it.key]?.get("payment_email")
                } else {
                    it.payment.email = null
                }
                // A card token is kept only when the method accepts tokens (null counts as no) and
                // the token is non-empty.
                if (canPayWithToken == true) {
                    if (it.cardToken?.token.isNullOrEmpty()) it.cardToken = null
                } else {
                    it.cardToken = null
                }
            }
            val buyPurchases = calculateResult.orders[it.key]?.purchases?.filter { purchases ->
                purchases.allowBuy
            }
            // Orders with no purchase allowed for buying are left out. If none qualify, the
            // request still goes out with an empty order list.
            if (!buyPurchases.isNullOrEmpty()) {
                it.purchases = buyPurchases.map { buyPurchase -> CalculateOrdersRequest.Purchase(buyPurchase) }.toArrayList()
                orders.add(it)
            }
        }
        val saveOrdersRequest = SaveOrdersRequest(
            isNeedGMS = resourceProvider.isGmsAvailable(),
            orders = orders,
            couponNames = couponNames,
            bonuses = bonuses,
            contactInfo = contactInfo,
            checkoutId = checkoutId,
            fingerprint = fingerprint,
            vBonusUse = acceptTerms,
            isOneClickOrder = order != null,
            associate = acceptTerms2,
            initialized = initialized,
            acceptTermsPL = acceptTermsPL,
            updateBalance = acceptTerms3,
            isHuawei = isHuawei(),
            huaweiServicesAvailable = resourceProvider.isHuaweiAvailable(),
            googleServicesAvailable = resourceProvider.isGmsAvailable(),
            areNotificationsEnabled = resourceProvider.areNotificationsEnabled()
        )
        when (val result = apiRepository.checkoutSave(saveOrdersRequest)) {
            is ApiResult2.ConnectionError -> {
                // The screen stays open after a connection error, so saving can be tried again.
                setLoadingType(BaseViewModel.LoadingType.NONE)
                showMessageRes(R.string.message_error_connect_api)
            }

            is ApiResult2.Success -> {
                val data = result.data
                val resultOrders = data.orders
                sendPurchaseEvents(resultOrders)
                dataRepository.setPendingMessage(null)
                setLoadingType(BaseViewModel.LoadingType.NONE)
                val bannerText = data.bannerText
                cartRepository.load()
                events.value = OrdersWithTitle(
                    orders = resultOrders,
                    bannerText = bannerText,
                    infoTitle = data.messages?.firstOrNull()?.message
                )
            }

            is ApiResult2.Failure -> {
                setLoadingType(BaseViewModel.LoadingType.NONE)
                // 255: the order duplicates an existing one, 1082: no Monobank user
                when (result.code) {
                    1082 -> sendEvent(ShowNoMonobankUserDialog(result.errorMessage))
                    255 -> sendEvent(ShowOrderDuplicationDialog("$firstName $lastName"))
                    else -> {
                        sendEvent(ShowConfirmOrderErrorDialog(result.errorMessage))
                        // Code 1500 shows the error but keeps checkout open; every other unlisted
                        // code closes it.
                        if (result.code != 1500) {
                            close()
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty when the current order key has no calculation entry or no deliveries.
     */
    private fun getDeliveryMethods() =
        calculateResult.orders[currentOrderKey]?.deliveries?.map { it.method } ?: emptyList()

    data object ClosePayment : BaseViewModel.Event

    data object CloseDelivery : BaseViewModel.Event

    data object HighlightAcceptTerms : BaseViewModel.Event

    data class ShowConfirmOrderErrorDialog(val message: String) : BaseViewModel.Event

    data class ShowNoMonobankUserDialog(val message: String) : BaseViewModel.Event

    data class ShowOrderDuplicationDialog(val userTitle: String) : BaseViewModel.Event

    companion object
}
