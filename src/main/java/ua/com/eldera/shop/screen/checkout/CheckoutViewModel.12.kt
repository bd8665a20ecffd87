/*
 * Holds the checkout screen's editable data in a view model: per-order request objects in orders2
 * keyed by order key, the last calculation result, the chosen bonuses and contact fields. User
 * actions change that data in place, then send one-shot events through eventSource, push a new
 * CheckoutState into stateFlow (observed as LiveData), or call inherited helpers such as
 * showCheckoutOrders and calculateOrders. calculateResult, bonuses and additionalFieldsValues are
 * lateinit, so any method reading them before assignment throws
 * UninitializedPropertyAccessException.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.request.CreatePremiumRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.normalizePhone
import kotlin.math.max

class CheckoutViewModel(
    private val analyticsManager: AnalyticsManager,
    private val configurationsManager: ConfigurationsManager,
    private val fingerprint: Fingerprint
) : BaseViewModel() {

    /**
     * Order requests keyed by order key; the comment, callback and certificate methods edit these
     * objects in place instead of replacing them.
     */
    private val orders2 = hashMapOf<String, SaveOrdersRequest.Order>()
    private lateinit var calculateResult: CheckoutCalculateResult
    private lateinit var additionalFieldsValues: HashMap<String, HashMap<String, String>>

    private lateinit var bonuses: CheckoutCalculateResult.Bonuses

    private var lastName = ""
    private var phone = ""

    private var isLoading = false
    /**
     * Each update copies the current state and replaces only the changed fields.
     */
    private val stateFlow = MutableStateFlow(CheckoutState())
    val checkoutState: LiveData<CheckoutState> = stateFlow.asLiveData()

    data class ShowDeliveryAddressError(val methodType: String?) : Event
    class NoopEvent : Event
    data class ShowPremiumRecommendationInfo(val orderPremium: CheckoutCalculateResult.Order.OrderPremium) : Event
    data class ShowNeedDeliveryDateIntervalsDialog(val orderPosition: Int, val orderKey: String) : Event
    data class ShowNoMonobankUserDialog(val message: String) : Event
    object Instance : Event
    data class ShowPayOnline(val processing: SaveOrdersResult.Order.Processing) : Event

    fun showBonusesDialog() {
        analyticsManager.trackScreenAction("CheckoutOrderInfo", "bonuses")
        // The bonus dialog opens only while no coupon is active; otherwise the error is tracked
        // and an error string resource goes to setCounter.
        if (calculateResult.coupons.none { it.isActive }) {
            eventSource.value = ShowChooseBonusesDialog(calculateResult.bonuses, bonuses)
        } else {
            analyticsManager.trackCheckoutError("promocodeExist")
            setCounter(R.string.checkout_error_using_promo_code_with_bonuses)
        }
    }

    fun applyBonuses(money: Int, instant: Int) {
        analyticsManager.trackScreenAction("CheckoutOrderInfo", "applyBonuses")
        bonuses.money = money
        bonuses.instant = instant
        val calc = calculateResult
        // Bonuses are taken off the discounted total with delivery and clamped at zero: 500 - 100
        // - 50 gives 350, while 500 - 400 - 200 gives 0 instead of -100.
        val total = max(0, calc.totalCost.costWithDeliveryAndDiscount - bonuses.money - bonuses.instant)
        stateFlow.value = stateFlow.value.copy(bonusesSelected = bonuses, totalAmount = total)
    }

    fun applyPremiumRecommendation(isApply: Boolean?) {
        // Uses the first order whose premium carries a recommendation and returns without a
        // request when there is none.
        val offerId = calculateResult.orders.values.firstOrNull { it.premium?.recommendation != null }?.premium?.recommendation?.offerId ?: return
        val phoneNumber = phone.normalizePhone()
        createPremium(CreatePremiumRequest(offerId, isApply, phone = phoneNumber, fingerprint = fingerprint))
    }

    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    fun setCallbackEnabled(orderKey: String, isEnabled: Boolean) {
        // An unknown key is ignored, and the flag is stored inverted as callbackOff.
        orders2[orderKey]?.callbackOff = !isEnabled
    }

    fun showDefaultEvent() {
        eventSource.value = Instance
    }

    fun onCertificateChanged(orderKey: String, certificate: String, newCertificate: String) {
        // the new certificate is already applied successfully to another order
        val certExists = orders2.any { (key, order) -> key != orderKey && order.certificates.any { it.title == newCertificate && it.isSuccess } }
        val order = orders2[orderKey]
        if (order != null) {
            // Branch order matters: an empty new title always means deletion, and a title already
            // applied elsewhere only sends NoopEvent, though orders are still redisplayed and
            // recalculated below.
            when {
                newCertificate.isEmpty() -> {
                    analyticsManager.trackScreenAction("CheckoutOrderInfo", "deleteCertificate")
                    order.certificates.removeAll { it.title == certificate }
                }
                certExists -> eventSource.value = NoopEvent()
                else -> {
                    analyticsManager.trackScreenAction("CheckoutOrderInfo", "applyCertificate")
                    // An entry with the old title is renamed in place, keeping its list position;
                    // otherwise the new certificate is appended.
                    if (order.certificates.any { it.title == certificate }) {
                        order.certificates.firstOrNull { it.title == certificate }?.apply {
                            this.title = newCertificate
                            this.type = ""
                        }
                    } else {
                        order.certificates.add(CheckoutCalculateResult.Order.Certificate(title = newCertificate))
                    }
                    // Keeps a code attached to one order only; copies in other orders that were
                    // not successful passed the certExists check and are removed here.
                    orders2
                            .filterKeys { it != orderKey }      // now iterate on the other orders
                            .values.forEach { other -> other.certificates.removeAll { it.title == newCertificate } }
                }
            }
            // Runs after every branch, including the NoopEvent one.
            showCheckoutOrders().also { calculateOrders() }
        }
    }

    fun enterCertificate(orderKey: String, certificate: String) {
        analyticsManager.trackScreenAction("CheckoutOrderInfo", "enterCertificate")
        eventSource.value = ShowCertificateDialog(orderKey, certificate)
    }

    fun returnToCart() {
        analyticsManager.trackEvent("Checkout", "click_returnToCart", "Checkout")
        emitReload()
    }

    fun showEmptyEvent() {
        eventSource.value = Empty()
    }

    fun clearPaymentEmail(orderKey: String, paymentEmail: String) {
        // Clears a matching payment_email in every order's field set, not only the one for
        // orderKey, before editing payment and confirming again.
        additionalFieldsValues.values.forEach { if (it["payment_email"] == paymentEmail) it["payment_email"] = "" }
        editPayment(orderKey)
        confirmOrder()
    }

    fun updateComment(orderKey: String, comment: String) {
        // An empty comment is stored as null.
        orders2[orderKey]?.comment = if (comment.isEmpty()) null else comment
    }

    fun applyCertificateCode(orderKey: String, certificate: String, code: String) {
        analyticsManager.trackScreenAction("CheckoutOrderInfo", "enterCertificatePhoneCode")
        // Redisplay and recalculation sit inside apply, so nothing happens when the order or
        // certificate is not found.
        orders2[orderKey]?.certificates?.find { it.title == certificate }?.apply {
            this.code = code
            this.status = ""
            showCheckoutOrders().also { calculateOrders() }
        }
    }

    fun onConfirmOrdersClick() {
        viewModelScope.launch {
            analyticsManager.trackConfirmOrders()
            // The checks short-circuit: delivery is not checked for an unauthorized user, and
            // payment is not checked when delivery fails.
            val isPassedVerification = isUserAuthorized() && isDeliveryValid() && isPaymentValid()
            if (isPassedVerification) {
                awaitOrderValidation()
            }
        }
    }

    fun selectPhone(phone: String) {
        val phoneNumber = phone.normalizePhone()
        // Reuses the user's stored phone whose title equals the normalized number, otherwise wraps
        // the number in a new Phone.
        eventSource.value = ShowVerifyPhoneFragment(userManager.getUser().phones.find {
            it.title == phoneNumber
        } ?: Phone(title = phoneNumber))
    }

    fun updateContactData(address: LocalityAddress?, lastName: String, firstName: String, phone: String) {
        Timber.d("#=# onContactData ")
        // Cleared first, so a null address leaves the list empty.
        localityAddresses.clear()
        address?.let {
            firebaseManager.log("city ${address.title}")
            localityAddresses.add(address)
        }
        this.lastName = lastName
        this.firstName = firstName
        this.phone = phone
        // State is saved only with an address, both names and a normalized phone of at least 12
        // characters; anything less triggers a reload.
        if (address != null && this.lastName.isNotEmpty() && this.firstName.isNotEmpty() && this.phone.normalizePhone().length >= 12) {
            saveStateArguments()
        } else {
            Timber.d("#=# Close ")
            emitReload()
        }
    }
}
