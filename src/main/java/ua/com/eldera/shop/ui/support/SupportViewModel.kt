/*
 * Loads support contact channels for an optional order, seller and screen, and turns them into a
 * titled list for the fragment. onActivated starts a fetch only while nothing has been loaded. A
 * successful result is kept in contactChannels, and buildItems then publishes a new UiState
 * through the StateFlow, which is exposed as LiveData. Failures set errorType instead and leave
 * the list unchanged. Item clicks become dialer or link events.
 */
package ua.com.eldera.shop.ui.support

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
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
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

@HiltViewModel
class SupportViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Filled from the navigation arguments built by SupportFragment.actionSupport. Each of these
     * may be null and is passed unchanged to the contacts request.
     */
    private val orderId: Int? = savedStateHandle["order_id"]
    private val sellerName: String? = savedStateHandle["seller_name"]
    private val screen: String? = savedStateHandle["screen"]

    data class UiState(
        val items: List<SupportItem> = emptyList(),
        val showEmpty: Boolean = false
    )

    private val _stateFlow = MutableStateFlow(UiState())
    val stateLiveData: LiveData<UiState> = _stateFlow.asLiveData()

    private var contactChannels: List<ContactChannel> = emptyList()

    private fun loadContactChannels() {
        /**
         * While a request is running, loadingType is BLOCKING, so further calls return without
         * starting another request.
         */
        if (loadingType == LoadingType.NONE) {
            viewModelScope.launch {
                loadingType = LoadingType.BLOCKING
                // Every branch resets loadingType to NONE so that a later onActivated can retry.
                // On failure, contactChannels stays empty, and that is what allows the retry.
                when (val result = apiRepository.getSupportContacts(orderId, sellerName, screen)) {
                    is ApiResult2.Success -> {
                        loadingType = LoadingType.NONE
                        contactChannels = result.data
                        buildItems()
                    }

                    is ApiResult2.Failure -> {
                        loadingType = LoadingType.NONE
                        errorType = ErrorType.BAD_REQUEST
                    }

                    is ApiResult2.ConnectionError -> {
                        loadingType = LoadingType.NONE
                        errorType = ErrorType.BAD_CONNECTION
                    }
                }
            }
        }
    }

    // Online channels are listed before phone numbers, each group under its own title
    private fun buildItems() {
        val phoneChannels = contactChannels.filter { it.isPhone }
        val linkChannels = contactChannels.filter { it.isLink }

        val items = buildList<SupportItem> {
            if (linkChannels.isNotEmpty()) {
                add(SupportItem.Title(R.string.uc_support_online))
                addAll(linkChannels.map { SupportItem.Contact(it) })
            }
            if (phoneChannels.isNotEmpty()) {
                add(SupportItem.Title(R.string.uc_support_phones))
                addAll(phoneChannels.map { SupportItem.Contact(it) })
            }
        }
        // An empty result, or one with only channels that are neither phone nor link, gives an
        // empty list and shows the empty view. A channel flagged as both phone and link appears in
        // both groups.
        _stateFlow.update { it.copy(items = items, showEmpty = items.isEmpty()) }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is SupportAdapter.ContactClickEvent -> {
                // Channels with null content are ignored. A channel flagged as both phone and link
                // opens the dialer, because the phone check comes first.
                action.contactChannel.content?.let {
                    if (action.contactChannel.isPhone) {
                        sendEvent(ShowDialer(it))
                    } else if (action.contactChannel.isLink) {
                        sendEvent(OpenLink(it))
                    }
                }
            }
        }
    }

    override fun onActivated() {
        if (contactChannels.isEmpty()) loadContactChannels()
    }
}
