/*
 * Holds the checkout screen's data. In init it rebuilds its launch arguments from
 * SavedStateHandle: city, checkout type, fingerprint, purchases, contact fields and an optional
 * locality address. State, events and alerts each live in their own MutableStateFlow and reach the
 * screen as LiveData. A coroutine collects the user flow for the life of viewModelScope so that
 * isGuest follows login changes. Nested classes implement BaseViewModel.Event, and the data
 * classes among them carry a payload for the screen.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel

class CheckoutViewModel @Inject constructor(
    private val firebaseManager: FirebaseManager,
    private val dataManager: DataManager,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    private val configurationsManager: ConfigurationsManager,
    private val paymentsHelper: PaymentsHelper,
    private val gson: Gson,
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * A public mutable list that init fills from the saved purchases argument, so callers see the
     * same instance that init writes back into the handle.
     */
    val purchases = ArrayList<CalculateOrdersRequest.Purchase>()

    /**
     * StateFlow starts with a default CheckoutState and keeps only the latest value. It skips a
     * new value equal to the current one, and asLiveData replays that latest value to each new
     * observer.
     */
    private val _stateFlow = MutableStateFlow(CheckoutState())
    val stateLiveData = _stateFlow.asLiveData()

    private val _eventFlow = MutableStateFlow(CheckoutEvent())
    val eventLiveData = _eventFlow.asLiveData()

    private val alerts = MutableStateFlow(CheckoutAlert())
    val eventsLiveData = alerts.asLiveData()

    private val _orders = MutableLiveData<List<SaveOrdersResult.Order>>()
    val orders: LiveData<List<SaveOrdersResult.Order>> = _orders

    /**
     * Starts at -1 and can only be changed from inside this class.
     */
    var orderPosition: Int = -1
        private set

    val orders2 = HashMap<String, SaveOrdersRequest.Order>()

    var bonuses: CheckoutCalculateResult.Bonuses = CheckoutCalculateResult.Bonuses()
        private set

    var calculateResult: CheckoutCalculateResult = CheckoutCalculateResult()
        private set

    var deliveryFields: HashMap<String, HashMap<String, String>> = HashMap()
        private set

    /**
     * Read once at construction, then recomputed by UserChangeCollector whenever the user flow
     * emits.
     */
    var isGuest = !userManager.hasSessionToken()
        private set

    var localityAddresses = ArrayList<LocalityAddress>()

    var lastName: String = ""
        private set
    var firstName: String = ""
        private set
    var coupon: String = ""
        private set
    /**
     * The "+380 " prefix is also the fallback when arg_phone is absent, so the field is never
     * empty by default.
     */
    var phoneNumber: String = "+380 "
        private set
    val cityId: Int?
    var email: String = ""

    var orderNumber: String = ""
    var evoCards: ArrayList<EvoCard> = ArrayList()

    var offerId: Int = -1
        private set

    val checkoutType: String
    val fingerprint: Fingerprint

    var deliveryMethodId: String? = null

    var isConditionsChecked: Boolean? = null
        private set

    var orderId: Int? = null
        private set

    private var needRecalculate = false

    private var isConfirmed: Boolean = false

    init {
        f.a.a.b("#=# init %s", hashCode())
        // takeIf turns a zero or negative saved id into null. A caller passing 0 therefore gets
        // null rather than 0.
        cityId = savedStateHandle.get<Int>("cityId")?.takeIf { it > 0 }
        checkoutType =
            savedStateHandle.get<String>("checkoutType") ?: ""

        fingerprint =
            savedStateHandle.get<Fingerprint>("fingerprint") ?: Fingerprint()
        // The purchases argument may be stored either as an Array or as an ArrayList, so init
        // tries the array cast first and the list cast second. For example, an array of two
        // purchases becomes a list of two. That list is then written back under the same key, so a
        // later restore takes the ArrayList branch. If both casts fail, nothing is added and the
        // list stays empty.
        val purchases = (savedStateHandle.get<Any>("purchases") as? Array<CalculateOrdersRequest.Purchase>)?.asList()
        if (purchases.isNullOrEmpty()) {
            this.purchases.addAll(savedStateHandle.get<Any>("purchases") as? ArrayList<CalculateOrdersRequest.Purchase> ?: emptyList())
        } else {
            this.purchases.addAll(purchases)
            // This stores the view model's own list instance, not a copy made at this point.
            savedStateHandle["purchases"] = this.purchases
        }
        f.a.a.b("#=# init allPurchases %s", this.purchases)

        // Each missing key falls back to an empty string, so these fields are never null.
        lastName = savedStateHandle["arg_last_name"] ?: ""
        firstName = savedStateHandle["arg_first_name"] ?: ""
        coupon = savedStateHandle["arg_second_name"] ?: ""
        phoneNumber = savedStateHandle["arg_phone"] ?: "+380 "

        (savedStateHandle.get<Any>("arg_locality_address") as? LocalityAddress)
            ?.let { localityAddresses.add(it) }

        // Passes the restored purchases to firebaseManager.appendAction as one string.
        firebaseManager.appendAction(this.purchases.toString())

        // refresh guest
        viewModelScope.launch { userManager.userFlow.collect(UserChangeCollector()) }
    }

    /**
     * Ignores the emitted User and re-reads the session token instead. isGuest becomes true
     * whenever no token is present after any user change.
     */
    private inner class UserChangeCollector : FlowCollector<User> {

        override suspend fun emit(value: User) {
            isGuest = !userManager.hasSessionToken()
        }
    }

    companion object

    data class ShowDeliveryAddressError(val methodType: String?) : BaseViewModel.Event

    data class ShowRaiseToFloorDialog(val raiseToFloor: RaiseToFloor?) : BaseViewModel.Event

    /**
     * This class has no fields and does not override equals, so each new instance differs from
     * every other one.
     */
    class CloseScreen : BaseViewModel.Event

    class ShowLoginDialog : BaseViewModel.Event

    class ShowPhoneConfirmed : BaseViewModel.Event

    class OpenAuth : BaseViewModel.Event

    class ShowCheckoutError : BaseViewModel.Event

    data class ShowCouponDialog(val coupon: String) : BaseViewModel.Event

    data class ShowConfirmPhoneDialog(val phone: String) : BaseViewModel.Event

    data class ShowNoPremiumDialog(val resId: Int) : BaseViewModel.Event

    data class ShowVerifyPhoneFragment(val phone: Phone) : BaseViewModel.Event
}
