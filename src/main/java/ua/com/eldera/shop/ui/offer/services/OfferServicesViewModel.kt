/*
 * Keeps the selected services of one offer, restored from saved arguments, and exposes the screen
 * state as LiveData. Adapter events either toggle an option in the checked list or forward a
 * description request as an event. Each change to the checked list updates showButtons, while
 * rebuildState regenerates the rows from the current list. Closing emits the checked list to the
 * caller. A missing offer id or an empty service list closes the screen at once.
 */
package ua.com.eldera.shop.ui.offer.services

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

@HiltViewModel
class OfferServicesViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    class ServiceDescriptionEvent(val offerService: OfferService) : BaseViewModel.Event

    data class Close(val checkedServices: List<CartPurchase.Service>) : BaseViewModel.Event

    /**
     * -1 marks a missing offer id and is checked in init.
     */
    private val offerId: Int = savedStateHandle["offerId"] ?: -1
    private val offerServices: ArrayList<OfferService> = savedStateHandle["ARG_OFFER_SERVICES"] ?: arrayListOf()
    private val checkedServices: ArrayList<CartPurchase.Service> = savedStateHandle["ARG_CHECKED_SERVICES"] ?: arrayListOf()

    private val stateFlow: MutableStateFlow<ServicesUiState> = MutableStateFlow(ServicesUiState())
    private val stateLiveData: LiveData<ServicesUiState> = stateFlow.asLiveData()


    data class ServicesUiState(
        val items: List<ServiceItem> = emptyList(),
        val showButtons: Boolean = false
    )

    init {
        // With no offer or no services there is nothing to show, so the base close runs instead of
        // the override, which would emit Close.
        if (offerId == -1 || offerServices.isEmpty()) {
            super.close()
        } else {
            rebuildState()
        }
    }

    // Unchecks the option if it is already selected, otherwise makes it the only selected option of its service
    private fun ArrayList<CartPurchase.Service>.updateServices(
        serviceId: Int,
        itemId: Int,
        offerId: Int
    ) {
        // Example: the list holds (service 5, item 2). Event (5, 2) removes it and leaves nothing
        // for service 5. Event (5, 3) removes (5, 2) and adds (5, 3).
        val itemChecked = this.firstOrNull { it.serviceId == serviceId && it.itemId == itemId } != null
        this.removeAll { it.serviceId == serviceId }
        if (!itemChecked) add(CartPurchase.Service(offerId = offerId, serviceId = serviceId, itemId = itemId))

        // Only showButtons changes here; items are not rebuilt, so the rows keep the selection
        // they already show.
        stateFlow.update {
            it.copy(showButtons = this.isNotEmpty())
        }
    }

    private fun rebuildState() {
        val servicesItems = offerServices.map { service ->
            ServiceItem(service, service.items.map { item ->
                ServiceItem.OptionItem(
                    item,
                    checkedServices.any { it.itemId == item.id && it.offerId == item.offerId }
                )
            })
        }

        stateFlow.value = stateFlow.value.copy(items = servicesItems, showButtons = checkedServices.isNotEmpty())
    }

    /**
     * Empties the selection and rebuilds the items, so every row is drawn unchecked and the
     * buttons are hidden.
     */
    fun clearServices() {
        checkedServices.clear()
        rebuildState()
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OfferServicesAdapter.ServiceCheckAction -> {
                checkedServices.updateServices(action.serviceId, action.itemId, action.offerId)
            }
            is OfferServicesAdapter.ServiceDescriptionAction -> {
                sendEvent(ServiceDescriptionEvent(action.service))
            }
        }
    }

    fun getState() = stateLiveData
    /**
     * Close is given the same list instance this ViewModel keeps changing, not a copy.
     */
    override fun close() = sendEvent(Close(checkedServices))

}
