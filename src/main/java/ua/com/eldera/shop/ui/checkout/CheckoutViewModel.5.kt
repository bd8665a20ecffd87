package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly

class CheckoutViewModel(
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    companion object

    data object HighlightConfirmOfferPage : Event

    data object HighlightAcceptTerms : Event

    data object ClosePayment : Event

    data object CloseDelivery : Event

    data class ShowImpossibleOrdersDialog(val message: String, val link: String) : Event

    private val amount: Double? = null

    private val eventsLiveData: LiveData<Event> = MutableLiveData()
    private val purchases = ArrayList<CalculateOrdersRequest.Purchase>()
    private val ordersByKey = HashMap<String, SaveOrdersRequest.Order>()
    private var initialized2 = false
    private var calculateResult = CheckoutCalculateResult()

    private var lastName: String? = null

    private var currentOrderKey: String? = null
    private var orderFields = HashMap<String, HashMap<String, String>>()
    private var orderFlags = HashMap<String, Boolean>()

    private var order: Order? = null

    private var ageConfirmed = false

    // Collects the entered additional-field values of an order, keyed by field id.
    private fun collectOrderFields(key: String) = HashMap<Int, String?>().apply {
        // With no entered fields for this key, the map holds at most the delivery service fields,
        // each as an empty string.
        orderFields[key]?.also { topFragmentFields ->
            calculateResult.orders[key]?.additionalFields
                ?.filter { it.id != 10_000 }
                ?.forEach {
                    // A field with no entered value is still put, as an empty string, so every
                    // listed field id gets an entry.
                    topFragmentFields[it.name].orEmpty().also { value ->
                        put(
                            it.id,
                            if (it.id == 1_000_000_097) value.digitsOnly() else value
                        )
                    }
                }
            // Bank transfer fields are only sent when the order's flag is set; the payment's own
            // id is then marked "true".
            if (orderFlags[key] == true) {
                calculateResult.orders[key]?.bankTransfer?.also { bankTransferPayment ->
                    put(bankTransferPayment.id, "true")
                    bankTransferPayment.additionalFields.forEach {
                        put(it.id, topFragmentFields[it.name].orEmpty())
                    }
                }
            }
        }
        // Delivery service fields are put last, so for an id already put above, this value
        // replaces the earlier one. If no delivery is chosen, nothing is added here.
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
     * A purchase matches if the id is on its offer, set, kit or simple kit.
     */
    private fun CalculateOrdersRequest.Purchase.containsOffer(offerId: Int) =
        `offer`?.id == offerId || `set`?.offerId == offerId || kit?.kitId == offerId || simpleKit?.simpleKitId == offerId

    private fun loadCorporationInfo(corporationCode: String) {
        viewModelScope.launch {
            setLoadingType(LoadingType.BLOCKING)
            val result = apiRepository.checkoutCorporationInfo(corporationCode)
            // Loading is cleared before the result is checked, so a failed request also unblocks
            // the screen.
            setLoadingType(LoadingType.NONE)
            if (result is ApiResult2.Success) {
                // An existing corporation title is never overwritten by the looked-up one.
                if (offersByOrder[selectedOrderKey]?.get("corporation_title").isNullOrEmpty()) {
                    offersByOrder[selectedOrderKey]?.apply {
                        put("corporation_title", result.data.shortName)
                        reloadData()
                        reloadPurchases()
                    }
                }
            }
        }
    }

    private fun removeServiceFromOffer(offerId: Int, serviceId: Int) {
        ordersByKey.values.forEach { order ->
            order.purchases.find { purchase ->
                purchase.`offer`?.id == offerId &&
                        purchase.services?.find { it.serviceId == serviceId } != null
            }?.apply {
                this.services?.removeAll { it.serviceId == serviceId }
                // A purchase left with no services gets null instead of an empty list.
                if (this.services?.isEmpty() == true) {
                    this.services = null
                }
            }
        }
        // The service is removed from the first matching purchase in each saved order and in the
        // request list.
        purchases.find { purchase ->
            purchase.`offer`?.id == offerId &&
                    purchase.services?.find { it.serviceId == serviceId } != null
        }?.apply {
            this.services?.removeAll { it.serviceId == serviceId }
            if (this.services?.isEmpty() == true) {
                this.services = null
            }
        }
        // Recalculation runs even when no purchase matched.
        recalculate()
    }

}
