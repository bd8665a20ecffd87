package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel

class CheckoutViewModel(
    private val resourceProvider: GsonProvider,
    private val analytics: FirebaseAnalyticsTracker,
    private val dataRepository: DataRepository,
    private val apiRepository: ApiRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel(dataRepository, apiRepository, wishlistsRepository, savedStateHandle) {

    companion object {
        private const val ARG_MODIFY_ORDER_KEY = "ARG_MODIFY_ORDER_KEY"
    }

    data object HighlightAcceptTerms : BaseViewModel.Event
    data object HighlightConfirmOfferPage : BaseViewModel.Event

    data object ClosePayment : BaseViewModel.Event
    data object CloseDelivery : BaseViewModel.Event

    data class ShowImpossibleOrdersDialog(
        val message: String,
        val link: String
    ) : BaseViewModel.Event

    data class ShowBankTransferAdditionalFieldsWarning(val message: String) : BaseViewModel.Event

    private val eventFlow: MutableStateFlow<CheckoutState2>
    val eventsLiveData: LiveData<CheckoutState2>

    private val ordersByKey: HashMap<String, SaveOrdersRequest.Order>
    private var calculateResult: CheckoutCalculateResult

    /**
     * Order key, then field name, then entered value.
     */
    private var orderFields: HashMap<String, HashMap<String, String>>
    private var localityAddresses: ArrayList<LocalityAddress>

    private var currentOrderKey: String

    private fun getPlNipInfo(code: String) {
        viewModelScope.launch {
            // Blocking loading wraps only the request and is cleared before the result is handled,
            // whatever the outcome.
            setLoadingType(LoadingType.BLOCKING)
            val response = apiRepository.getNipInfo(code)
            setLoadingType(LoadingType.NONE)
            when (response) {
                is ApiResult2.Success -> {
                    offersByOrder[currentOrderKey]?.let { items ->
                        if (items["bank_transfer_corporation_title"].orEmpty().isEmpty()) {
                            items["bank_transfer_corporation_title"] = response.data.corporationTitle
                            items["bank_transfer_full_street"] = response.data.fullStreet
                            items["bank_transfer_city"] = response.data.city
                            items["bank_transfer_zip_code"] = response.data.zipCode
                            reloadData()
                            reloadPurchases()
                        }
                    }
                }
                is ApiResult2.Failure -> {
                    val message = response.errorMessage
                    // Failure code 3 goes to the bank-transfer warning event with the server text;
                    // any other failure shows that text, or a stock server-error string when it is
                    // empty.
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
                    showError(ErrorType.BAD_CONNECTION)
                }
            }
        }
    }

    private fun openDeliveryForOrder(orderKey: String) {
        val order = ordersByKey[orderKey] ?: return

        currentOrderKey = orderKey
        // The key is kept in SavedStateHandle as well, so the order being edited can be restored
        // after process recreation.
        savedStateHandle[ARG_MODIFY_ORDER_KEY] = orderKey

        analytics.recordCrashlyticsLog("onDeliveryClick")
        when (order.delivery.methodId) {

            // for delivery method 8 only ask for the contacts the chosen service needs
            8 -> {
                // If the calculation, method or service is missing, nothing is shown and the
                // delivery state is not refreshed.
                val selected = calculateResult.orders[orderKey] ?: return
                val delivery = selected.deliveries?.find { it.method.id == order.delivery.methodId } ?: return
                val service = delivery.services?.get(order.delivery.serviceId) ?: return
                if (service.needPhone) {
                    // An empty or null stored phone is replaced by the "+380 " prefix.
                    sendEvent(ShowDeliveryPhoneDialog(order.delivery.phone.takeIf { !it.isNullOrEmpty() } ?: "+380 "))
                }
                if (service.needEmail) {
                    sendEvent(ShowDeliveryEmailDialog(order.delivery.email ?: ""))
                }
            }

            else -> {
                sendEvent(DeliveryChanged)
                updateOrderState()
            }
        }
    }

    private fun updateOrderState() {
        val orderKey = currentOrderKey
        val order = ordersByKey[orderKey] ?: return
        val selected = calculateResult.orders[orderKey] ?: return
        val additionalFields = ArrayList<AdditionalFieldItem>()
        val delivery = selected.deliveries.firstOrNull { it.method.id == order.delivery.methodId }
        val service = delivery?.services?.get(order.delivery.serviceId)
        // Fields are ordered by FieldOrderComparator; each takes its saved value for this order,
        // or "" if none is saved.
        service?.additionalFields?.sortedWith(FieldOrderComparator())?.forEach {
            additionalFields += AdditionalFieldItem(it, orderFields[order.key]?.get(it.name).orEmpty())
        }
        analytics.recordCrashlyticsLog("order.cityMdmId: ${order.cityMdmId}")
        analytics.recordCrashlyticsLog("localityAddresses: ${localityAddresses}")
        // first() throws unless an address matches the order's cityMdmId; the two logs above
        // record both values before the lookup.
        eventFlow.value = eventFlow.value.copy(
            address = localityAddresses.first { it.mdmId == order.cityMdmId },
            deliveryMethods = getDeliveryMethods(),
            selectedDeliveryMethod = order.delivery.methodId,
            deliveryMethodOptions = buildDeliveryOptions(),
            selectedDeliveryMethodOption = order.delivery.serviceId,
            deliveryMethodAdditionalOptions = additionalFields,
        )
    }

    /**
     * Null when the order, its calculation, method or service is missing, or the service offers no
     * raiseToFloor; otherwise it pairs the offer with the order's current choice.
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
     * Only the first "invalid_params" message across all orders is shown; with none, no dialog is
     * sent.
     */
    private fun showInvalidParamsMessage() {
        val message = calculateResult.orders.values
            .flatMap { it.messages.orEmpty() }
            .find { it.type == "invalid_params" }
            ?: return

        sendEvent(ShowImpossibleOrdersDialog(message.message, message.linkMore.orEmpty()))
    }

}
