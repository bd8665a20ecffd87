/*
 * Holds the services of one offer and the options the user has checked, both read from the saved
 * state, and builds the list shown by ServiceItemsAdapter. Adapter events come in through
 * onAdapterAction: select actions toggle the checked list, description actions become
 * ShowDescriptionEvent. Selections change only showButtons, not the items, so rows keep their own
 * visual state until refreshItems rebuilds them. close passes the checked list back in a Close
 * event.
 */
package ua.com.eldera.shop.ui.offer.services

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class ServicesViewModel(
    private val analytics: AnalyticsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * -1 marks a missing offer id; together with an empty service list it makes init show the
     * empty state instead of items.
     */
    private val offerId: Int = savedStateHandle.get<Int>("offerId") ?: -1
    private val offerServices: ArrayList<OfferService> =
        savedStateHandle["ARG_OFFER_SERVICES"] ?: arrayListOf()
    private val checkedServices: ArrayList<CartPurchase.Service> =
        savedStateHandle["ARG_CHECKED_SERVICES"] ?: arrayListOf()

    /**
     * The LiveData is created once from this flow, so every observer of getState sees the same
     * stream.
     */
    private val uiState = MutableStateFlow(ServicesUiState())
    private val stateLiveData = uiState.asLiveData()

    init {
        if (offerId != -1 && offerServices.isNotEmpty()) {
            refreshItems()
        } else {
            showEmpty()
        }
    }

    private fun toggleService(serviceId: Int, itemId: Int, offerId: Int) {
        // Only one item per service can be checked: clicking the checked one unchecks it
        if (checkedServices.any { it.serviceId == serviceId && it.itemId == itemId }) {
            checkedServices.removeAll { it.serviceId == serviceId }
        } else {
            checkedServices.removeAll { it.serviceId == serviceId }
            checkedServices.add(CartPurchase.Service(offerId = offerId, serviceId = serviceId, itemId = itemId))
        }
        // Items are left as they are; only the button visibility follows whether any service is
        // still checked.
        uiState.update { it.copy(showButtons = checkedServices.isNotEmpty()) }
    }

    private fun refreshItems() {
        val items = offerServices.map { service ->
            val options = service.items.map {
                ServiceItem.OptionItem(
                    item = it,
                    isChecked = checkedServices.any { option ->
                        option.itemId == it.id && option.offerId == it.offerId
                    }
                )
            }
            ServiceItem(service = service, options = options)
        }
        uiState.value = uiState.value.copy(
            items = items,
            showButtons = checkedServices.isNotEmpty()
        )
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is ServiceItemsAdapter.ServiceSelectAction ->
                toggleService(action.serviceId, action.itemId, action.offerId)
            is ServiceItemsAdapter.ServiceDescriptionAction ->
                sendEvent(ShowDescriptionEvent(action.service))
        }
    }

    fun getState(): LiveData<ServicesUiState> = stateLiveData

    /**
     * Sends the checked list as it stands at the moment of closing.
     */
    override fun close() = sendEvent(Close(checkedServices))

    /**
     * Rebuilding the items after clearing shows every option unchecked and hides the buttons.
     */
    fun clearChecked() {
        checkedServices.clear()
        refreshItems()
    }

    data class ServicesUiState(
        val items: List<ServiceItem> = emptyList(),
        val showButtons: Boolean = false
    )

    data class Close(val checkedServices: List<CartPurchase.Service>) : BaseViewModel.Event
    class ShowDescriptionEvent(val offerService: OfferService) : BaseViewModel.Event
}
