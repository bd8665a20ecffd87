/*
 * Holds the checkout screen's working data: one save request per order in `orders`, the last
 * server calculation in `calculateResult`, contact fields and delivery form fields. User actions
 * such as quantity changes, coupon edits and delivery address choices change these requests and
 * then call calculateOrders to recompute. Screen state goes out through a StateFlow exposed as
 * LiveData, and one-off navigation goes through `events`. `load` picks one of three paths: close
 * when there are no purchases, ask for contact data, or calculate.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel

class CheckoutViewModel(
    private val dataManager: DataManager,
    private val analyticsManager: AnalyticsManager,
    private val configurationsManager: ConfigurationsManager,
    private val purchases: ArrayList<CalculateOrdersRequest.Purchase>
) : BaseViewModel() {
    /**
     * Sent by load so the contact form opens prefilled with the first known locality, the names
     * and the phone.
     */
    data class ShowContactDataFragment(
        val localityAddress: LocalityAddress?,
        val lastName: String,
        val firstName: String,
        val phone: String
    ) : BaseViewModel.Event
    data class ShowDeliveryAddressError(val methodType: String?) : BaseViewModel.Event
    class ShowEmptyCart : BaseViewModel.Event
    class NoopEvent : BaseViewModel.Event
    data class ShowPremiumRecommendationInfo(val orderPremium: CheckoutCalculateResult.Order.OrderPremium) :
        BaseViewModel.Event
    data class ShowNoPremiumDialog(val resId: Int) : BaseViewModel.Event
    data class ShowNoMonobankUserDialog(val message: String) : BaseViewModel.Event

    data class ShowPayOnline(
        val processing: SaveOrdersResult.Order.Processing
    ) : BaseViewModel.Event

    /**
     * Single source of screen state; observers receive it through stateLiveData, which is
     * converted from this flow.
     */
    private val stateFlow = MutableStateFlow(CheckoutState())
    val stateLiveData: LiveData<CheckoutState> = stateFlow.asLiveData()

    private val eventFlow = MutableStateFlow(CheckoutEvent())
    val alertLiveData: LiveData<CheckoutAlert> = MutableLiveData()

    private var calculateResult = CheckoutCalculateResult()
    private var bonuses = CheckoutCalculateResult.Bonuses()

    private var localityAddresses = arrayListOf<LocalityAddress>()
    private var email: String? = null
    private var firstName: String = ""
    private var lastName: String = ""
    private var phone: String = ""

    /**
     * Form values for delivery, keyed first by order key and then by field name.
     */
    private var deliveryFields = hashMapOf<String, HashMap<String, String>>()

    /**
     * Chooses which order the delivery address actions work on; while it is null they do nothing.
     */
    private var currentOrderKey: String? = null
    /**
     * Keyed by order key, the same key used in calculateResult.orders, which lets request and
     * calculated data be matched.
     */
    private val orders = hashMapOf<String, SaveOrdersRequest.Order>()
    private var evoCards = arrayListOf<EvoCard>()
    private var isGuest: Boolean = false

    fun updatePurchaseQuantity(orderKey: String, id: Int, quantity: Int) {
        orders[orderKey]?.let { order ->
            val purchase = order.purchases.firstOrNull { it.offer?.id == id || it.kit?.kitId == id } ?: return
            // This must be read before purchase.quantity is overwritten, so the analytics can tell
            // an increase from a decrease.
            val isAdd = quantity > purchase.quantity
            // kit units keep their per-kit share of the new quantity
            purchase.kit?.units?.forEach { unit ->
                unit.quantity = unit.quantity / purchase.quantity * quantity
            }
            purchase.quantity = quantity

            // The calculated purchase is used only for analytics; its offer comes from the
            // purchase itself or from its kit, and without an offer nothing is logged.
            val calculatedPurchase = calculateResult.orders[orderKey]?.purchases
                ?.find { it.offer?.id == id || it.kit?.id == id }
            if (calculatedPurchase != null) {
                val offer = calculatedPurchase.offer ?: calculatedPurchase.kit?.offer
                val kitId = calculatedPurchase.kit?.id
                if (offer != null) {
                    analyticsManager.logCheckoutOrderInfo("CheckoutOrderInfo", offer, quantity, isAdd, kitId)
                }
            }
            calculateOrders()
        }
    }

    // Copies payment, delivery fields and delivery choice of the given order to the other orders
    // wherever they are available there.
    fun updateOrderData(orderKey: String){
        orders[orderKey]?.let { data ->
            orders.filterKeys {
                it != orderKey
            }.forEach { entry ->
                val id = data.payment.id
                // Payment is copied only when the target order offers a payment with the same id.
                findOrderPayment(entry.value.key, id)?.let {
                    entry.value.payment.id = data.payment.id
                    entry.value.payment.email = data.payment.email
                    entry.value.payment.processing = data.payment.processing
                }
                // Values are merged only into orders that already have a field map, and keys the
                // target shares are overwritten.
                deliveryFields[data.key]?.forEach { (k,v) -> deliveryFields[entry.value.key]?.put(k,v) }
                entry.value.cityId = data.cityId
                entry.value.cityMdmId = data.cityMdmId
                // The target's delivery is reset on every pass, so it stays empty unless its
                // calculated deliveries offer the same method type and service id as the source.
                entry.value.delivery  = CalculateOrdersRequest.Order.Delivery()
                if (calculateResult.orders[entry.value.key]?.deliveries?.find { it.method.type == data.delivery.methodType }?.services?.get(data.delivery.serviceId) != null){
                    entry.value.delivery.methodId = data.delivery.methodId
                    entry.value.delivery.methodType = data.delivery.methodType
                    entry.value.delivery.serviceId = data.delivery.serviceId
                    // Only pickup or courier specific values are copied, according to the source's
                    // delivery kind.
                    when {
                        data.delivery.isPickups -> {
                            entry.value.delivery.pickupId = data.delivery.pickupId
                            entry.value.delivery.deliveryWindowKey = data.delivery.deliveryWindowKey
                        }
                        data.delivery.isCourier -> {
                            entry.value.delivery.address = data.delivery.address
                            entry.value.delivery.deliveryWindowKey = data.delivery.deliveryWindowKey
                            entry.value.delivery.raiseToFloor = data.delivery.raiseToFloor
                        }
                    }
                }
            }
        }
        // The screen is refreshed from the copied data before the new calculation result arrives.
        showCheckoutOrders()
        calculateOrders()
    }

    override fun load() {
        f.a.a.b("#=# load ")
        if (purchases.isEmpty()) {
            close()
        } else if (hasInvalidCheckoutData()) {
            isGuest = false
            events.value = ShowContactDataFragment(localityAddresses.firstOrNull(), lastName, firstName, phone)
        } else if (orders.isEmpty() || stateFlow.value.errorType != BaseViewModel.ErrorType.NONE) {
            calculateOrders()
        }
    }

    /**
     * `coupon` is the current title and `newCoupon` the entered one: an empty current title means
     * add, two non-empty titles mean rename, and an empty new title means delete.
     */
    fun onCouponChanged(coupon: String, newCoupon: String) {
        if (coupon.isEmpty()) {
            analyticsManager.logEvent("CheckoutOrderInfo", "applyPromocode")
            calculateResult.coupons.add(CheckoutCalculateResult.Coupon(title = newCoupon))
        } else if (newCoupon.isNotEmpty()) {
            analyticsManager.logEvent("CheckoutOrderInfo", "applyPromocode")
            calculateResult.coupons.firstOrNull { it.title == coupon }?.let {
                it.title = newCoupon
                // The discount is zeroed until calculateOrders returns the amount for the new
                // title.
                it.totalDiscount = 0
            }
        } else {
            analyticsManager.logEvent("CheckoutOrderInfo", "deletePromocode")
            calculateResult.coupons.removeAll { it.title == coupon }
            // Removing a coupon whose title equals the stored email also clears that email.
            if (email == coupon) {
                setEmail2(null)
            }
        }
        // For example, with maxCouponsCount 2 and two coupons present, the add button is hidden.
        val showAddCoupon = calculateResult.coupons.size < calculateResult.maxCouponsCount
        stateFlow.value = stateFlow.value.copy(coupons = calculateResult.coupons, showAddCoupon = showAddCoupon)
        calculateOrders()
    }

    fun onCouponClick(coupon: String) {
        analyticsManager.logEvent("CheckoutOrderInfo", "promocode")
        // The coupon dialog opens only when both money and instant bonuses are zero or less,
        // because coupons and bonuses are not combined.
        if (bonuses.money <= 0 && bonuses.instant <= 0) {
            events.value = ShowCouponDialog(coupon)
        } else {
            analyticsManager.logCouponError("bonusesExist", coupon)
            showMessage(R.string.checkout_error_using_promo_code_with_bonuses)
        }
    }

    fun onDeliveryAddressClick() {
        val order = orders[currentOrderKey] ?: return
        if (order.delivery.isPickups) {
            // Collects pickups from every service of the order's chosen delivery method into one
            // list.
            val pickups = calculateResult.orders[currentOrderKey]?.deliveries
                ?.firstOrNull { it.method.type == order.delivery.methodType }
                ?.services?.values
                ?.flatMapTo(ArrayList()) { service -> service.pickups?.values ?: emptyList() }
            if (pickups.isNullOrEmpty()) {
                showMessage(R.string.delivery_no_pickups)
            } else {
                // The list is stored in dataManager as well as passed in the event.
                dataManager.setPickups(pickups)
                events.value = ShowDeliveryPickupsFragment(pickups)
            }
        }
        // This is a separate check, not an else branch, so a delivery flagged as both pickup and
        // courier runs both parts.
        if (order.delivery.isCourier) {
            val cityId = order.cityId
            val cityMdmId = order.cityMdmId
            // first() needs a locality address with the order's city mdm id; without one it throws
            // NoSuchElementException.
            val title = localityAddresses.first { it.mdmId == order.cityMdmId }.title
            val deliveryAddress = DeliveryAddress(cityId = cityId, cityMdmId = cityMdmId, cityTitle = title)
            order.delivery.address?.let { address ->
                deliveryAddress.street = address.street
                deliveryAddress.streetMdmId = address.streetMdmId
                deliveryAddress.house = address.house
                // A missing flat becomes an empty string for the address form.
                deliveryAddress.flat = address.flat ?: ""
            }
            analyticsManager.logEvent("CheckoutDelivery", "addAddress")
            events.value = ShowDeliveryAddressActivity(deliveryAddress)
        }
    }

    fun onDeliveryAddressSaved(deliveryAddress: DeliveryAddress) {
        analyticsManager.logEvent("CheckoutDelivery", "saveAddress")
        // Does nothing when there is no current order.
        orders[currentOrderKey]?.delivery?.let { delivery ->
            delivery.address = CalculateOrdersRequest.Order.Delivery.Address().apply {
                streetMdmId = deliveryAddress.streetMdmId
                // A null street is stored as an empty string in the request.
                street = deliveryAddress.street ?: ""
                house = deliveryAddress.house
                flat = deliveryAddress.flat
            }
            // Delivery options are rebuilt from the new address before recalculating, so the
            // method items show it straight away.
            eventFlow.value = eventFlow.value.copy(methodsItems = buildDeliveryOptions())
            calculateOrders()
        }
    }

    companion object
}
