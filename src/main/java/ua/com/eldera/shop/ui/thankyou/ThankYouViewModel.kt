/*
 * Drives the screen shown after orders are placed. It reads the placed orders and checkout
 * messages from saved state, fetches their records once activated, and publishes titles, orders
 * and button flags through a state flow exposed as LiveData. After each successful load it emits
 * the next pending payment step as an event. A repayment spans several calls: startGatewayPayment
 * records the order and asks for a card chooser, setRepayToken stores the token, and the next
 * successful load sends the repay request. Rating callbacks store a never-ask flag that hides the
 * rate button on later loads.
 */
package ua.com.eldera.shop.ui.thankyou

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.notContains

@HiltViewModel
class ThankYouViewModel @Inject constructor(
    private val contextUtilsProvider: DeviceInfoProvider,
    private val apiRepository: ApiRepository,
    private val cartRepository: CartRepository,
    private val preferencesManager: PreferencesManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * typTitle, typMessage and showChatsButton are set in place on the current value in
     * loadOrders, so observers see them with the next emitted copy, such as the one from
     * updateRateState.
     */
    data class UiState(
        var typTitle: String = "",
        var typMessage: String = "",
        val orders: List<Order> = emptyList(),
        val showRateButton: Boolean = false,
        var showChatsButton: Boolean = false,
        val checkoutMessage: String = "",
        val checkoutBannerMessage: String = ""
    )

    // additional events
    data class ShowOnlinePaymentFragment(val orderId: Int, val url: String?, val formData: HashMap<String, String>?) : Event
    /**
     * formId is -1 when the order has no credit data.
     */
    data class ShowCreditBrokerForm(val orderId: Int, val formId: Int) : Event
    data class OpenUrlInCustomTabs(val url: String) : Event

    /**
     * Only ever switches from false to true, through setPaymentsEnabled.
     */
    private var paymentsEnabled = false
    /**
     * Empty when the argument is absent; the ids drive the fetch and the processing data drives
     * the redirects.
     */
    private val orders = savedStateHandle.get<List<SaveOrdersResult.Order>>("ARG_ORDERS").orEmpty()

    // additional from API
    private var orderRecords: List<Order> = emptyList()

    // repay logic stuff
    private var orderId = -1
    /**
     * Empty means no repay is pending.
     */
    private var repayToken = ""
    /**
     * Keeps each processing URL from being opened twice in this view model's lifetime, so later
     * activations move on to the next order.
     */
    private val openedUrls = arrayListOf<String>()

    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData = uiState.asLiveData()

    init {
        val checkoutBannerMessage = savedStateHandle.get<String>("ARG_CHECKOUT_BANNER_MESSAGE") ?: ""
        val checkoutMessage = savedStateHandle.get<String>("ARG_CHECKOUT_MESSAGE") ?: ""
        uiState.update { it.copy(checkoutMessage = checkoutMessage, checkoutBannerMessage = checkoutBannerMessage) }
    }

    override fun onActivated() = loadOrders()

    fun clearPendingAction() {
    }

    private fun loadOrders() {
        // Skips the call while any load or repay request is running.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            val orderIds = orders.map { it.orderId }
            val result = apiRepository.getOrdersTyp(orderIds)
            // Reset before branching, so error results clear the loading state too.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    with(result.data) {
                        orderRecords = records
                        uiState.value.run {
                            typTitle = result.data.typTitle ?: ""
                            typMessage = result.data.typMessage ?: ""
                            showChatsButton = result.data.showMarketMessages == true
                        }
                    }
                    // With no records there is nothing to show, so the screen closes.
                    if (orderRecords.isEmpty()) {
                        close()
                    } else {
                        updateRateState()
                        handleProcessingOrders()
                    }
                }
                is ApiResult2.ConnectionError -> {
                    errorType = ErrorType.BAD_CONNECTION
                }
                is ApiResult2.Failure -> {
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    /**
     * The button stays hidden once onRated with a positive rating or onRatingDismissed has stored
     * the flag.
     */
    private fun updateRateState() {
        // update state of orders and rate button
        val isNeverAsk = preferencesManager.getBoolean("rating_is_never_ask")
        uiState.update { it.copy(orders = orderRecords, showRateButton = !isNeverAsk) }
    }

    private fun handleProcessingOrders() {
        // process order
        if (paymentsEnabled && repayToken.isNotEmpty()) {
            requestOrderRepay(orderId, repayToken)
            repayToken = ""
        } else {
            // Example: A has a browser URL x and B has a form URL y. Sorting gives B then A, so
            // the first activation shows the payment fragment for y, the next opens x in the
            // browser, and later ones do nothing.
            orders.asSequence()
                .sortedWith(BrowserActionComparator())
                .firstOrNull { it.processing?.url.isNullOrEmpty().not() && openedUrls.notContains(it.processing?.url) }
                ?.let { order ->
                    order.processing?.let { processing ->
                        val url = processing.url.orEmpty()
                        // Recorded before the event is sent, so the URL counts as opened even if
                        // the event is not handled.
                        openedUrls.add(url)
                        if (processing.action == "browser") {
                            preferencesManager.storeInt("last_processing_browser_order_id", order.orderId)
                            sendEvent(OpenUrlInBrowser(url))
                        } else {
                            sendEvent(ShowOnlinePaymentFragment(processing.orderId, url, processing.formData))
                        }
                    }
                }
        }
    }

    fun setPaymentsEnabled(enabled: Boolean) {
        // Once enabled, a later false call does not turn payments off.
        if (paymentsEnabled.not() && enabled) {
            paymentsEnabled = enabled
        }
    }

    fun onPayOrder(order: Order) {
        if (paymentsEnabled) {
            startGatewayPayment(order)
        } else {
            showMessageRes(R.string.msg_onlinepayments_not_available)
        }
    }

    fun onPaymentError(code: String, message: String) {
    }

    /**
     * If the amount is not positive or the gateway config is incomplete, nothing happens and no
     * message is shown.
     */
    private fun startGatewayPayment(order: Order) {
        val amount = order.discountCost
        val gatewayPayment = order.invoice?.gpConfig?.gateway
        val gatewayMerchantId = order.invoice?.gpConfig?.gatewayMerchantId
        if (amount > 0.0 && gatewayPayment != null && gatewayMerchantId != null) {
            orderId = order.id
            repayToken = ""
            // The token is cleared so the repay waits for the token from this chooser. The amount
            // goes out as Double text, for example 125.5 becomes "125.5".
            sendEvent(ShowGPayCardChooser(amount.toString(), gatewayPayment, gatewayMerchantId))
        }
    }

    fun setRepayToken(token: String) {
        repayToken = token
    }

    fun repayOrder(order: Order) {
        // A null token asks for a repay without a card token.
        requestOrderRepay(order.id, null)
    }

    private fun requestOrderRepay(orderId: Int, token: String?) {
        // send repay request
        viewModelScope.launch {
            // The order must be among the fetched records and have an invoice; otherwise the
            // coroutine ends before the loading state is touched.
            val order = orderRecords
                .firstOrNull { it.id == orderId && it.invoice != null }
                ?: return@launch

            loadingType = LoadingType.BLOCKING
            val fgp = contextUtilsProvider.fingerprint
            val result = apiRepository.orderRepay(order.id, token, null, fgp)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    with(result.data) {
                        if (isSupportAction) {
                            // this.orderId is the id from the response data, not the view model
                            // field.
                            sendEvent(ShowOnlinePaymentFragment(this.orderId, url, formData))
                        } else {
                            showMessageRes(R.string.msg_request_failed)
                        }
                    }
                }
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.msg_connection_failed)
                }
                is ApiResult2.Failure -> {
                    // An empty server message falls back to the generic failure text.
                    if (result.errorMessage.isEmpty()) showMessageRes(R.string.msg_request_failed)
                    else showMessage(result.errorMessage)
                }
            }
        }
    }

    /**
     * A rating of zero or below does nothing. A positive rating stops future prompts and sends the
     * user to the store.
     */
    fun onRated(rating: Int) {
        if (rating > 0) {
            preferencesManager.putBoolean("rating_is_never_ask", true)
            sendEvent(ShowPlayMarket)
        }
    }

    fun onRatingDismissed() {
        preferencesManager.putBoolean("rating_is_never_ask", true)
    }

    fun showCreditBrokerForm(order: Order) {
        val creditId = order.credit?.formId ?: -1
        sendEvent(ShowCreditBrokerForm(order.id, creditId))
    }

    // orders with a browser action are placed last
    class BrowserActionComparator : Comparator<SaveOrdersResult.Order> {
        /**
         * compareValues ranks false before true, so non-browser orders come first. sortedWith is
         * stable, so orders keep their original order within each group.
         */
        override fun compare(left: SaveOrdersResult.Order, right: SaveOrdersResult.Order): Int {
            val l = left.processing?.action == "browser"
            val r = right.processing?.action == "browser"
            return compareValues(l, r)
        }
    }
}
