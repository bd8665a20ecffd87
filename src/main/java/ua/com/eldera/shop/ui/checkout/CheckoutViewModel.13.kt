package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import evo.tranzzo.android.sdk.view.Card
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.millisToSeconds
import ua.com.eldera.shop.util.ext.toMillis

@HiltViewModel
class CheckoutViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val configurationsManager: ConfigurationsManager,
    private val userManager: UserManager,
    private val dataRepository: DataRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val paymentsHelper: PaymentsHelper,
    private val analytics: FirebaseAnalyticsTracker
) : BaseViewModel() {

    data object ShowPaymentFragment : Event
    data object HighlightAcceptTerms : Event
    data object HighlightConfirmOfferPage : Event
    data object ClosePayment : Event
    data class ShowImpossibleOrdersDialog(val message: String, val link: String) : Event
    data object ShowCertificateAlreadyAppliedDialog : Event

    private val eventFlow2 = MutableStateFlow(CheckoutState2())
    private val acceptTermsState = MutableStateFlow(CheckoutState())
    private val paymentState = MutableStateFlow(PaymentState())

    companion object {
        private const val SEND_CODE_TIMEOUT_SEC = 60

        private const val ARG_MODIFY_ORDER_KEY = "ARG_MODIFY_ORDER_KEY"
    }

    private var isOrderParamsLoaded = false
    private var isDeliveryLoaded = false
    private val ordersByKey = HashMap<String, SaveOrdersRequest.Order>()
    /**
     * Reading this before the first calculation result is assigned throws
     * UninitializedPropertyAccessException, so payment and validation paths depend on a prior
     * calculation.
     */
    private lateinit var calculateResult: CheckoutCalculateResult
    private var orderFields = HashMap<String, HashMap<String, Any>>()
    private var orderFlags = HashMap<String, Boolean>()
    private var localityAddresses = ArrayList<Address>()
    private var appliedCoupon: String? = null
    private var isAnalyticsEnabled = false
    private var isNotAuthorized = true
    private var firstName: String? = null
    private var secondName: String? = null
    private var lastName: String? = null
    private var phone: String? = null
    private var contactSaved: Boolean? = null
    private var acceptTerms2: Boolean? = null
    private var acceptTerms3: Boolean? = null
    private var callbackOffFlag: Boolean? = null

    private var currentOrderKey = ""
    private var lastUpdateTime = 0L

    fun resetCertificate(orderKey: String, certificate: String) {
        // lastUpdateTime marks when the next certificate reset is allowed, so a positive
        // difference means the cooldown is still running; its initial 0 lets the first call
        // through.
        val seconds = millisToSeconds(lastUpdateTime - System.currentTimeMillis())
        if (seconds > 0) {
            sendEvent(ShowNextSendCodeAfterTime(seconds))
        } else {
            val order = ordersByKey[orderKey]
            if (order != null) {
                // The 60-second cooldown starts only when the order exists, even if no certificate
                // title matches.
                lastUpdateTime = System.currentTimeMillis() + toMillis(SEND_CODE_TIMEOUT_SEC)
                val certificateItem = order.certificates.firstOrNull { it.title == certificate }
                if (certificateItem != null) {
                    // Type and status are blanked so the next calculation sees this certificate
                    // without its previous result; the title is unchanged because it was the match
                    // key.
                    certificateItem.title = certificate
                    certificateItem.type = ""
                    certificateItem.status = ""
                }
                showCheckoutOrders()
                calculateOrders()
            }
        }
    }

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

    private fun selectOrder2(orderKey: String) {
        ordersByKey[orderKey]?.let {
            currentOrderKey = orderKey
            // Stored in SavedStateHandle so the selected order key survives process recreation.
            savedStateHandle[ARG_MODIFY_ORDER_KEY] = orderKey
            sendEvent(ShowPaymentFragment)
            showPayments()
        }
    }

    fun onPaymentNewCard(number: String, monthYear: String, cvc: String, brand: String) {
        viewModelScope.launch {
            // Without a calculated order or a widget token, nothing happens and no loading state
            // is set.
            val order = calculateResult.orders[currentOrderKey] ?: return@launch
            val token = order.tranzzo?.widgetToken ?: return@launch
            // monthYear must hold two numeric parts split by "/", e.g. "12/27" gives month 12 and
            // year 27. Input without a slash throws IndexOutOfBoundsException, and non-digits
            // throw NumberFormatException inside the coroutine.
            val expiryMonth = monthYear.split("/")[0].toInt()
            val expiryYear = monthYear.split("/")[1].toInt()
            val card = Card(number, expiryMonth, expiryYear, cvc)

            setLoadingType(LoadingType.BLOCKING)
            paymentsHelper.getTranzzoCardToken(
                token,
                card,
                PaymentCallback(this@CheckoutViewModel, number, monthYear, brand, order)
            )
        }
    }

    fun validateOrder() {
        val order = ordersByKey[currentOrderKey] ?: return
        // A missing calculated order validates against an empty field list.
        val additionalFields = calculateResult.orders[currentOrderKey]?.additionalFields ?: emptyList()
        val bankFields = calculateResult.orders[currentOrderKey]?.bankTransfer?.additionalFields ?: emptyList()
        // Falls back to an empty map that is not stored back into orderFields.
        val fieldState = orderFields[currentOrderKey] ?: HashMap()

        val isMainValid = validateAdditionalFields(additionalFields, fieldState)
        // Bank transfer fields are checked only for orders flagged for it
        val isBankValid = if (orderFlags[order.key] == true) {
            validateAdditionalFields(bankFields, fieldState)
        } else true

        if (isMainValid && isBankValid) {
            sendEvent(ClosePayment)
            calculateOrders()
        } else {
            // Both highlight events can be sent together when both groups fail.
            if (!isMainValid) sendEvent(HighlightAdditionalFields)
            if (!isBankValid) sendEvent(HighlightBankTransferFields)
        }
    }

    private fun isOrderIncomplete(): Boolean {
        val nameValid = configurationsManager.isValidCheckoutPattern("user_name", lastName)
        val surnameValid = configurationsManager.isValidCheckoutPattern("user_name", firstName)
        val phoneConfirmed = userManager.user.phones.any { it.isConfirmed }
        // Always false while isAnalyticsEnabled is true; otherwise true if any name or phone check
        // fails, no address is known, or the user is not authorized.
        val contactValid = !isAnalyticsEnabled && (!nameValid || !surnameValid || !phoneConfirmed || localityAddresses.isEmpty() || isNotAuthorized)
        return contactValid
    }

    private fun isPersonalInfoMissing(): Boolean {
        // Only meaningful when isAnalyticsEnabled is true; otherwise always false.
        return isAnalyticsEnabled && !userManager.user.isPersonalInfoConfirmed
    }

    fun loadPersonalInfo(isLoading: Boolean, isError: Boolean, isNoInternet: Boolean) {
        isAnalyticsEnabled = isLoading
        this.contactSaved = isNoInternet
        if (isError) {
            lastName = userManager.user.lastName
            firstName = userManager.user.firstName
            secondName = userManager.user.secondName
        } else if (isLoading && isNoInternet) {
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

    fun showOrderDetails(orderKey: String) {
        currentOrderKey = orderKey
        sendEvent(ShowChooseCity())
    }

    fun setRaiseToFloor(order: Int?, value: Boolean?) {
        val appOrder = ordersByKey[currentOrderKey] ?: return
        val delivery = appOrder.delivery

        if (order != null && value != null) {
            val current = delivery.raiseToFloor
            // Recalculates only on a real change; a null current value counts as a change.
            if (current?.floor != order || current?.lift != value) {
                delivery.raiseToFloor = RaiseToFloor(order, value)
                eventFlow2.update { it.copy(servicesItems = buildDeliveryOptions()) }
                copyDeliveryToSellerOrders(appOrder)
                calculateOrders()
                return
            }
        }

        // When nothing changed, the delivery is copied to seller orders only if no raise-to-floor
        // option is set.
        if (delivery.raiseToFloor == null) {
            copyDeliveryToSellerOrders(appOrder)
            eventFlow2.update { it.copy(servicesItems = buildDeliveryOptions()) }
        }
    }

    fun clearPaymentEmail(orderKey: String, email: String) {
        // Clears the matching email in every order's fields, not just the one for orderKey.
        orderFields.values.forEach {
            if (it["payment_email"] == email) {
                it.put("payment_email", "")
            }
        }
        // Selecting the order first makes validateOrder work on orderKey instead of the previous
        // currentOrderKey.
        selectOrder2(orderKey)
        validateOrder()
    }

    fun clearRaiseToFloor() {
        val order = ordersByKey[currentOrderKey] ?: return
        order.delivery.raiseToFloor = null
        // Direct assignment here is equivalent to update because it runs on a single thread with
        // no concurrent writers in this class.
        eventFlow2.value = eventFlow2.value.copy(servicesItems = buildDeliveryOptions())
        copyDeliveryToSellerOrders(order)
        calculateOrders()
    }

    fun requestConfirm() {
        acceptTerms2 = true
        calculateOrders()
    }

    fun setAcceptTerms(accepted: Boolean) {
        acceptTerms3 = accepted
        acceptTermsState.update { it.copy(receiveElectronicReceiptConfirmed = acceptTerms3) }
    }

    fun setOrderComment(orderKey: String, comment: String) {
        ordersByKey[orderKey]?.let { order ->
            order.comment = comment.takeIf { it.isNotEmpty() }
        }
    }

    fun setRecipient(recipient: DeliveryRecipient) {
        // Without a field map for the current order, the recipient is dropped, but orders are
        // still redisplayed and recalculated.
        orderFields[currentOrderKey]?.let { fields ->
            fields["last_name"] = recipient.lastName
            fields["first_name"] = recipient.firstName
            fields["second_name"] = recipient.secondName ?: ""
            fields["recipient_phone"] = digitsOnly(recipient.phone)
        }
        showCheckoutOrders()
        calculateOrders()
    }

}
