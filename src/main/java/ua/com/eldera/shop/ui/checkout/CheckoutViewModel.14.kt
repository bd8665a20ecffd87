package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.wallet.WalletViewModel
import ua.com.eldera.shop.util.ext.digitsOnly

class CheckoutViewModel(
    private val analytics: FirebaseAnalyticsTracker,
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val userManager: UserManager,
    private val savedStateHandle: SavedStateHandle,
    private val provider: GsonProvider
) : BaseViewModel() {

    private var processing = false

    private var appliedCoupon: String? = null

    private val acceptTermsState: MutableStateFlow<CheckoutState>

    private val checkoutStateLiveData: LiveData<CheckoutState>

    private val confirmations: LiveData<*>

    // Request orders keyed by order key
    private val requestOrders: HashMap<String, SaveOrdersRequest.Order>

    private lateinit var calculateResult: CheckoutCalculateResult

    private var ageConfirmed = false
    private var ageConfirmed2 = false

    private var currentOrderKey: String? = null
    private lateinit var orderFields: HashMap<String, HashMap<String, String>>

    private lateinit var localityAddresses: ArrayList<LocalityAddress>

    private lateinit var lastName: String
    private lateinit var firstName: String
    private lateinit var phone: String

    private var order: Order? = null

    fun setProcessing(processing: Boolean) { this.processing = processing }

    fun getConfirmationsLiveData(): LiveData<*> = confirmations

    fun getCheckoutStateLiveData(): LiveData<CheckoutState> = checkoutStateLiveData

    fun setWalletEnabled(enabled: Boolean) {
        ageConfirmed2 = enabled
        acceptTermsState.update { it.copy(walletEnabled = ageConfirmed2) }
    }

    fun setDeliveryEnabled(enabled: Boolean) {
        ageConfirmed = enabled
        acceptTermsState.update { it.copy(deliveryEnabled = ageConfirmed) }
    }

    fun onCodeEntered(code: String) {
        when {
            // The resend marker is checked before the emptiness test, and an empty code is
            // ignored.
            code == "CODE_RESEND" -> verifyWalletPhone()

            code.isNotEmpty() -> confirmWalletCode(code)
        }
    }

    fun onLinkClick(link: String) {
        updateState()
        if (link.isNotEmpty())
            sendEvent(BaseViewModel.OpenLink(link))
    }

    fun onCancelClick() {
        showInvalidParamsMessage()
    }

    fun onContentClick(content: Content) {
        sendEvent(BaseViewModel.OpenContent(content))
    }

    fun onChooseRecipientClick(orderKey: String) {
        val storedOrder: SaveOrdersRequest.Order? = requestOrders[orderKey]
        if (storedOrder == null) {
            return
        }
        // Returns silently unless both the saved request and the calculated result hold this order
        // key, so currentOrderKey is only set for orders present in both.
        val order = calculateResult.orders[orderKey] ?: return
        analytics.recordCrashlyticsLog("onChooseRecipientClick")
        analytics.logFirebaseEvent(FirebaseEvent("click_change_user_delivery", "checkout")
            .location("screen"))
        // Set before branching, so later wallet clicks act on this order even when the payment
        // screen is opened instead.
        currentOrderKey = orderKey

        val additionalFields = order.additionalFields

        // Fields other than the recipient's name and phone require the full payment screen
        if (additionalFields.any { it.name != "last_name"
                    && it.name != "first_name"
                    && it.name != "second_name"
                    && it.name != "recipient_phone"
            }) {
            // Any field other than the three name parts and the recipient phone sends the user to
            // the payment screen, and the recipient screen is never shown.
            sendEvent(ShowPaymentFragment)
            showPayments()
            return
        }

        // A missing field map for the key, or a missing field, yields an empty string rather than
        // null.
        val last_name = orderFields[orderKey]?.get("last_name") ?: ""
        val first_name = orderFields[orderKey]?.get("first_name") ?: ""
        val second_name = orderFields[orderKey]?.get("second_name") ?: ""
        val recipient_phone = orderFields[orderKey]?.get("recipient_phone") ?: ""
        val recipient = DeliveryRecipient(0, last_name, first_name, second_name, recipient_phone)
        val filteredAdditionalFields = order.additionalFields.filter {
            it.name == "last_name" || it.name == "first_name" || it.name == "second_name" || it.name == "recipient_phone"
        }
        // Only the first message of type "recipient" is passed on; it is null when messages is
        // null or none match.
        val message: CheckoutCalculateResult.Order.Message? = order.messages?.firstOrNull {
            it.type == "recipient"
        }
        sendEvent(ShowRecipientFragment(recipient, filteredAdditionalFields, message))
    }

    fun onConfirmOrdersClick() {
        viewModelScope.launch {
            // isFormValid runs only after loadData returns true, and calculation only when both
            // pass.
            if (loadData() && isFormValid())
                calculateOrdersWith()
        }
    }

    fun onWalletClick() {
        calculateResult.orders[currentOrderKey]?.wallet?.let { bonusesWallet ->
            when {
                bonusesWallet.loginPhone.isEmpty() ->
                    sendEvent(WalletViewModel.ShowWalletLogin())

                else ->
                    verifyWalletPhone()
            }
        }
    }

    fun onWalletInfoClick() {
        calculateResult.orders[currentOrderKey]?.wallet?.info?.content?.let {
            // Only content whose method is "pages", ignoring case, opens a page; a null method
            // returns.
            if (it.method?.equals("pages", ignoreCase = true) != true)
                return

            it.name?.let {
                sendEvent(BaseViewModel.ShowPageFragment(it))
            }
        }
    }

    fun onPhoneSelected(phone: String) {
        // Stored phone titles are compared with the digits-only input; with no match, a new Phone
        // is built from those digits.
        val phoneFromHistory = userManager.getUser().phones.find { it.title == phone.digitsOnly() }
            ?: Phone(title = phone.digitsOnly())
        sendEvent(BaseViewModel.ShowVerifyPhoneFragment(phoneFromHistory.title, phoneFromHistory.id))
    }

    fun onContactDataSubmit(localityAddress: LocalityAddress?, lastName: String, firstName: String, phone: String) {
        // Cleared first, so a null address leaves the list empty instead of keeping the previous
        // one.
        localityAddresses.clear()
        if (localityAddress != null) {
            analytics.recordCrashlyticsLog("city from ContactData ${localityAddress.title} ${localityAddress.mdmId}")
            localityAddresses.add(localityAddress)
        }

        // Stored even when the data is incomplete and the screen closes.
        this.lastName = lastName
        this.firstName = firstName
        this.phone = phone

        // Needs a locality, non-empty first and last names and at least 12 digits in the phone;
        // for example, "+12 (345) 678-90-12" has exactly 12 digits and passes.
        val isDeliveryAvailable = localityAddress != null &&
                !(lastName.isEmpty()
                || firstName.isEmpty()
                || phone.digitsOnly().length < 12)

        if (isDeliveryAvailable) saveState() else close()
    }

    fun onAddPromoCodeClick(coupon: String) {
        if (coupon.isEmpty()) {
            analytics.logFirebaseEvent(FirebaseEvent("click_add_promocode", "checkout")
                .location("screen"))
        }
        // The coupon dialog is not opened while any user bonus is selected.
        if (calculateResult.userBonuses.anySelected())
            showMessageRes(R.string.checkout_promo_code_reset_user_bonus)
        else sendEvent(ShowCouponDialog(coupon))
    }

    fun updateCoupon(coupon: String, newCoupon: String) {
        // An empty old coupon adds one, an empty new one removes every coupon with that title, and
        // otherwise the first match is renamed with its discount reset to 0.0.
        when {
            coupon.isEmpty() -> calculateResult.coupons.add(CheckoutCalculateResult.Coupon(title = newCoupon))

            newCoupon.isEmpty() -> {
                calculateResult.coupons.removeAll { it.title == coupon }
                // The selected address is cleared only when the removed coupon is the applied one.
                if (appliedCoupon?.takeIf { it == coupon } != null)
                    setSelectedAddress(null)
            }

            else -> calculateResult.coupons.firstOrNull { it.title == coupon }?.apply {
                title = newCoupon
                totalDiscount = 0.0
            }
        }

        // For example, with a maximum of 2 and 2 coupons, the add button is hidden.
        val addCoupon = calculateResult.coupons.size < calculateResult.maxCouponsCount
        acceptTermsState.update {
            it.copy(coupons = calculateResult.coupons, showAddCoupon = addCoupon)
        }
        updateState()
    }

    fun onEmailChanged(email: String) {
        // phone is only assigned in onContactDataSubmit; reading this lateinit before that throws
        // UninitializedPropertyAccessException.
        sendEvent(BaseViewModel.ShowAuth(phone.digitsOnly(), email))
    }

    fun onConfirmCancelEditOrderClick() {
        order?.let { order ->
            viewModelScope.launch {
                setLoadingType(BaseViewModel.LoadingType.BLOCKING)
                val result = apiRepository.orderUnlock(order.id)
                setLoadingType(BaseViewModel.LoadingType.NONE)

                // Every outcome closes the screen; only the toast differs.
                when (result) {
                    is ApiResult.Success -> close()
                    is ApiResult.ConnectionError -> {
                        sendEvent(BaseViewModel.ShowToast(messageRes = R.string.message_connection_error))
                        close()
                    }
                    is ApiResult.Failure -> {
                        sendEvent(BaseViewModel.ShowToast(messageRes = R.string.text_order_locked))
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

    data object HighlightAcceptTerms: Event
    data object HighlightConfirmOfferPage : Event

    data object ShowDeliveryRequiredAdditionalFields: Event
    data object ShowDeliveryPickupsFragment: Event
    data object ShowPaymentFragment: Event
    data object ClosePayment: Event

    data object CloseDelivery: Event
    data object ShowCertificateAlreadyAppliedDialog: Event


}
