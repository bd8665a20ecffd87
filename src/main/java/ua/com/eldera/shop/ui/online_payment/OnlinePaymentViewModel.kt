/*
 * Builds the payment screen's state from navigation arguments and recognises the URL that ends a
 * payment. At init, the title, payment URL and optional form fields are read from the
 * SavedStateHandle into a StateFlow, which is exposed to the fragment as LiveData. The fragment
 * passes each started page to handleUrl, and a result URL produces a PaymentResult event.
 */
package ua.com.eldera.shop.ui.online_payment

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.ui.base.BaseViewModel
import kotlin.text.contains

@HiltViewModel
class OnlinePaymentViewModel @Inject constructor(state: SavedStateHandle) : BaseViewModel() {

    private val orderId: Int? = state["orderId"]
    private val uiStateFlow: MutableStateFlow<UiState>

    data class UiState(
        val title: String,
        val paymentUrl: String,
        val formData: Map<String, String>? = null,
        val errorType: ErrorType = ErrorType.NONE
    )

    val uiLiveData: LiveData<UiState>

    class PaymentResult(val orderId: Int?, val status: String) : Event

    init {
        val title = state.get<String>("title") ?: ""
        val url = state.get<String>("arg_payment_url") ?: ""
        val formData = state.get<HashMap<String, String>>("arg_form_data")
        // If both the URL and the form data are missing, close() is called. The state is still
        // built afterwards, with an empty URL.
        if (url.isEmpty() && formData.isNullOrEmpty()) {
            close()
        }
        uiStateFlow = MutableStateFlow(UiState(title, url, formData))
        uiLiveData = uiStateFlow.asLiveData()
    }

    override fun onActivated() = Unit

    fun handleUrl(url: String) {
        val uri = Uri.parse(url)
        when {
            isResultUrl(uri) -> {
                // A result URL without a status parameter still produces an event, with an empty
                // status.
                val status = uri.getQueryParameter("status") ?: ""
                sendEvent(PaymentResult(orderId, status))
            }
        }
    }

    private fun isResultUrl(uri: Uri): Boolean {
        if (!"https".equals(uri.scheme, ignoreCase = true)) return false
        val host = uri.host ?: return false
        return when {
            host.equals("blank.html", ignoreCase = true) -> true
            host.equals("shop.example", ignoreCase = true) ->
                uri.path?.startsWith("/ua/pages/endpagemobile/") == true
            else -> false
        }
    }
}
