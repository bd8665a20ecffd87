package ua.com.eldera.shop.ui.checkout

import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.Purchase
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.toMillis

// Excerpt: this part of CheckoutViewModel holds its field declarations, some of its event classes and
// the handlers for bonuses, certificates, delivery city, payments and the screen's lifecycle.
// Members declared in other parts that this code uses:
//   fun onConfirmOrdersClick()
//   private fun updateState()
//   private fun loadCorporationInfo(value: String)
//   private fun showCheckoutOrders()
//   private fun loadPlNipInfo(value: String)
//   private fun showPayments()
//   private fun loadUserInfo()
//   private fun loadWebState()
//   private fun isOrderIncomplete(): Boolean
//   private fun isPersonalInfoMissing(): Boolean
//   private fun matchesCertificate(certificate: String, item: CheckoutCalculateResult.Order.Certificate): Boolean
//   private fun matchesNewCertificate(newCertificate: String, item: CheckoutCalculateResult.Order.Certificate): Boolean
//   CheckoutViewModel.CheckoutState2
//   CheckoutViewModel.PaymentState
//   CheckoutViewModel.ShowCheckoutProfileRidWebFragment
//   CheckoutViewModel.ShowContactDataFragment
//   CheckoutViewModel.ShowElectronicReceiptInfoDialog
class CheckoutViewModel(
    private val analytics: FirebaseAnalyticsTracker,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val gson: GsonProvider,
) : BaseViewModel() {

    private val purchases = ArrayList<Purchase>()
    private var isNotAuthorized = false

    private var acceptTerms = false
    private var contactSaved: Boolean? = null

    private val eventFlow = MutableStateFlow(CheckoutState2())
    private val paymentState = MutableStateFlow(PaymentState())

    private val ordersByKey = hashMapOf<String, SaveOrdersRequest.Order>()

    private val bonuses = SaveOrdersRequest.Bonuses()

    /**
     * Zeroed placeholder used until a real calculation arrives. Its empty coupons list lets
     * showUseBonuses open the dialog.
     */
    private var calculateResult =
        CheckoutCalculateResult(
            orders = listOf(),
            total = CheckoutCalculateResult.Total(
                DeliveryCost(0.0, 0.0),
                0.0,
                0.0,
                true,
                null,
                null
            ),
            gift = null,
            isCompleted = false,
            userBonuses = CheckoutCalculateResult.UserBonuses(0.0, listOf(), listOf(), null),
            coupons = listOf(),
            capsule = null,
            receiveElectronicReceipt = null,
            googlePays = null
        )
    private var localityAddresses = ArrayList<LocalityAddress>()
    private var firstName: String? = null
    private var lastName: String? = null
    private var secondName: String? = null
    private var phone: String? = null
    private var isFirstLoad = false
    private var order: Order? = null
    private var orderFields: HashMap<String, HashMap<String, Any>> = hashMapOf()
    private var cityOptions: List<String> = emptyList()
    private var currentOrderKey: String? = null
    private var isAnalyticsEnabled = false
    private var orderFlags = hashMapOf<String?, Boolean?>()
    private var googlePayOrderKey: String? = null
    private var callbackOffFlag: Boolean? = null

    private var lastUpdateTime = 0L

    /**
     * Branch order matters because only the first matching condition runs. An empty purchase list
     * closes the screen before anything else, and a first load fetches user info before any
     * completeness checks.
     */
    override fun onActivated() {
        when {
            purchases.isEmpty() -> close()
            isFirstLoad -> loadUserInfo()
            callbackOffFlag == true -> loadWebState()
            isPersonalInfoMissing() -> {
                if (contactSaved == true) {
                    sendEvent(ShowCheckoutProfileRidWebFragment(firstName, lastName, secondName))
                } else {
                    sendEvent(
                        ShowAuth(
                            phone,
                            isAuthWebOnly = true,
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
                // The screen is only recalculated when no orders are built yet or an error is
                // shown. Returning to a screen that is already filled keeps its current state.
                if (ordersByKey.isEmpty() || errorType != ErrorType.NONE) {
                    analytics.logScreenView("checkout")
                    updateState()
                }
            }
        }
    }

    /**
     * firstLoad takes precedence, so close() is reached only when this is not a first load and
     * analytics is enabled.
     */
    fun setLoadingFlags(analyticsEnabled: Boolean, firstLoad: Boolean, contactsSaved: Boolean) {
        isAnalyticsEnabled = analyticsEnabled
        contactSaved = contactsSaved
        when {
            firstLoad -> isFirstLoad = true
            isAnalyticsEnabled -> close()
        }
    }

    fun confirmCancelEdit() {
        // Without an order being edited there is nothing to lose, so the screen closes at once.
        // Otherwise the user must confirm cancelling the edit.
        if (order == null) close() else sendEvent(ShowConfirmCancelEditOrder)
    }

    fun setPaymentEmail(email: String) {
        orderFields[currentOrderKey]?.set("payment_email", email)
    }

    fun setPaymentAvailable(isPaymentAvailable: Boolean) {
        orderFlags[currentOrderKey] = isPaymentAvailable
        showCheckoutOrders()
    }

    fun applyAdditionalFieldValue(
        additionalField: AdditionalField,
        value: String,
    ) {
        val fieldsStringMap = (orderFields[currentOrderKey])
        fieldsStringMap?.let {
            // An empty value removes the key instead of storing an empty string.
            if (value.isEmpty()) it.remove(additionalField.name) else it[additionalField.name] = value
        }
        // A DateField change only refreshes payments. Every other field type also refreshes orders
        // and updates the matching item in both states.
        when (additionalField.type) {
            "DateField" -> {
                showPayments()
            }
            else -> {
                showCheckoutOrders()
                paymentState.value.additionalFieldItems.find { it.fieldModel.name == additionalField.name }
                    ?.setValue(value)
                eventFlow.value.additionalFieldItems.find { it.fieldModel.name == additionalField.name }
                    ?.setValue(value)
                if (additionalField.name == "corporation_code" && additionalField.isValid(value)) {
                    // A stored title must be a String. A missing title counts as empty, which
                    // triggers the lookup.
                    val name = (orderFields[currentOrderKey]?.get("corporation_title") ?: "") as String
                    if (name.isEmpty()) {
                        loadCorporationInfo(value)
                    }
                } else if (additionalField.name == "bank_transfer_corporation_inn") {
                    val name = (orderFields[currentOrderKey]?.get("bank_transfer_corporation_title") ?: "") as String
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

    fun markEmailChanged() {
        acceptTerms = true
        onConfirmOrdersClick()
    }

    fun onEmpty() = Unit

    fun onError(code: String, message: String) = Unit

    fun showUseBonuses() {
        analytics.logFirebaseEvent(
            FirebaseEvent(
                "use_bonuses",
                "checkout"
            ).location("screen")
        )

        // Bonuses cannot be used while any coupon is active, so an error is shown instead of the
        // dialog.
        if (calculateResult.coupons.any { it.isActive }) {
            showMessageRes(R.string.error_apply_bonus)
        } else {
            sendEvent(ShowBonusDialog(calculateResult.userBonuses))
        }
    }

    fun applyGooglePayToken(token: String) {
        // The token goes to every order in the Google Pay group that contains googlePayOrderKey.
        // If no group matches, confirmation still runs without a token.
        calculateResult.googlePays?.firstOrNull { it.orderKeys.contains(googlePayOrderKey) }?.let {
            for (key in it.orderKeys) {
                ordersByKey[key]?.gpToken = token
            }
        }
        onConfirmOrdersClick()
    }

    fun setCallbackOff(orderKey: String, isChecked: Boolean) {
        // The stored flag is the inverse of the checkbox.
        ordersByKey[orderKey]?.callbackOff = !isChecked
    }

    private var acceptTerms2: Boolean? = null

    fun resetBonusesNotApplied() {
        acceptTerms2 = false
        updateState()
    }

    fun applyCertificate(orderKey: String, certificate: String, newCertificate: String) {
        // A certificate counts as already applied only if a different order holds it successfully.
        // The same order reapplying its own code is allowed.
        val isCertificateExists = ordersByKey.any { entry ->
            entry.key != orderKey && entry.value.certificates.any {
                it.title == newCertificate && it.isSuccess
            }
        }
        ordersByKey[orderKey]?.let {
            // An empty new value means removal of the old certificate.
            if (newCertificate.isEmpty()) {
                it.certificates.removeAll { cert -> matchesCertificate(certificate, cert) }
            } else {
                when {
                    isCertificateExists -> {
                        sendEvent(ShowCertificateAlreadyAppliedDialog)
                    }
                    else -> {
                        // lastUpdateTime is set ahead of the current time.
                        lastUpdateTime = System.currentTimeMillis() + 60.toMillis()

                        // An entry with the old title is reused, with its type cleared. If there
                        // is none, a new entry is appended.
                        val cert = it.certificates.find { c -> c.title == certificate }
                        cert?.apply {
                            title = newCertificate
                            type = ""
                        } ?: it.certificates.add(
                            CheckoutCalculateResult.Order.Certificate(title = newCertificate)
                        )

                        // Entries that matchesNewCertificate accepts are dropped from every other
                        // order, so the code stays on this order only.
                        ordersByKey.filterKeys { k -> k != orderKey }.values.forEach { order ->
                            order.certificates.removeAll { cert ->
                                matchesNewCertificate(newCertificate, cert)
                            }
                        }
                    }
                }
            }
            // The refresh runs only when orderKey exists. An unknown key changes nothing.
            showCheckoutOrders()
            updateState()
        }
    }

    fun applyBonuses(money: Int, instant: Int, gold: Int) {
        // Repeating the current amounts is a no-op, with no event and no recalculation. For
        // example, gold=10, instant=0, money=5 logs "apply_bonuses" with content "gold,collected".
        // All zeros log "cancel_bonuses" with null content.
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
            updateState()
        }
    }

    fun setMastercardBonus(mastercardBonus: Int) {
        // Recalculates only when the amount actually changes.
        if (bonuses.mastercard != mastercardBonus) {
            bonuses.mastercard = mastercardBonus
            updateState()
        }
    }

    fun showMastercardBonus() {
        // The dialog appears only when the calculation returned a Mastercard bonus.
        calculateResult.userBonuses.mastercard?.let {
            sendEvent(ShowBonusMastercardDialog(it))
        }
    }

    data class ShowBonusDialog(val userBonuses: CheckoutCalculateResult.UserBonuses) : Event

    data class ShowBonusMastercardDialog(val bonus: CheckoutCalculateResult.UserBonuses.Bonus) : Event

    fun showBonusesInfo() {
        sendEvent(ShowOrders)
    }

    fun showElectronicReceipt() {
        calculateResult.receiveElectronicReceipt?.info?.let {
            sendEvent(ShowElectronicReceiptInfoDialog(it.title, it.description))
        }
    }

    fun chooseCity(localityAddress: LocalityAddress) {
        analytics.logFirebaseEvent(
            FirebaseEvent(
                "choose_city",
                "checkout"
            ).content(localityAddress.mdmId).context(localityAddress.title)
                .location("screen")
        )
        // Addresses are appended, and onActivated passes the first entry rather than the latest
        // one.
        localityAddresses.add(localityAddress)

        // The city applies to the current order. It also applies to courier or pickup orders whose
        // key is not in cityOptions.
        ordersByKey.values.filter { order ->
            order.key == currentOrderKey ||
                (cityOptions.notContains(order.key) &&
                    (order.delivery.isCourier || order.delivery.isPickups))
        }.forEach { order ->
            order.apply {
                // Delivery choices belong to the previous city, so all of them are cleared and
                // must be chosen again.
                cityMdmId = localityAddress.mdmId
                delivery.methodId = null
                delivery.serviceId = null
                delivery.pickupId = null
                delivery.address = null
                delivery.deliveryWindowKey = null
                delivery.raiseToFloor = null
            }
        }
        updateState()
    }

    data class ShowConfirmPhoneDialog(val phone: String) : Event

    data object ShowConfirmCancelEditOrder : Event

    data object ShowCertificateAlreadyAppliedDialog : Event
}
