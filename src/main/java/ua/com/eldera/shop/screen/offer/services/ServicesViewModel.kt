/*
 * Tracks which add-on services the user picks for one cart offer, from groups passed in saved
 * state, with at most one item per group. Toggling or clearing rewrites the checked map, asks the
 * data manager to remove deselected service offers, stores the cart purchase in a coroutine, and
 * rebuilds the UI state. That state marks checked items and shows buttons only while something is
 * checked. Closing emits the current selection as an event.
 */
package ua.com.eldera.shop.screen.offer.services

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.adapter.AdapterItem2
import ua.com.eldera.shop.utils.exts.toServiceItems

class ServicesViewModel @Inject constructor(
    private val userManager: UserManager,
    private val dataManager: DataManager,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    firebaseManager: FirebaseManager,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * -1 marks a missing offer id; with it, or with an empty services list, init emits a reload
     * instead of building state.
     */
    private val offerId: Int = savedStateHandle["offerId"] ?: -1
    private val services = savedStateHandle.get<List<OfferService>>("services") ?: listOf()
    /**
     * Keyed by service group id; each value holds the chosen item id and its service offer id, so
     * a group has one chosen item at most.
     */
    private var checkedServices = savedStateHandle.get<Map<Int, CartPurchase.ServiceItem>>("checked_services")
        ?: mapOf()

    private val stateFlow = MutableStateFlow(ServicesUiState())
    val state: LiveData<ServicesUiState> = stateFlow.asLiveData()

    init {
        if (offerId != -1 && services.isNotEmpty()) {
            firebaseManager.appendActionId(offerId)
            updateState()
        } else {
            emitReload()
        }
    }

    private fun saveCartPurchase() {
        viewModelScope.launch {
            // Nothing is saved when no stored cart purchase has this offer id.
            val cartPurchase = dataManager.getCartPurchasesList().firstOrNull { it.offerId == offerId } ?: return@launch
            if (userManager.hasSessionToken()) {
                // Signed-in users: the local copy is stored only after the server accepted it
                cartPurchase.serviceItems = checkedServices.toServiceItems()
                if (apiRepository.editCartPurchase(cartPurchase) is ApiResult2.Success)
                    dataManager.saveCartPurchase(cartPurchase)
            } else {
                // Guests store null rather than an empty list when nothing is checked, while the
                // signed-in branch always assigns the converted map.
                cartPurchase.serviceItems = if (checkedServices.isNotEmpty()) checkedServices.toServiceItems() else null
                dataManager.saveCartPurchase(cartPurchase)
            }
        }
    }

    private fun updateState() {
        val items = services.map { service ->
            val checked = checkedServices[service.id]
            ServiceGroup(
                item = service,
                items = service.items.map { item -> ServiceGroup.ServiceItemState(item, checked?.id == item.id) },
            )
        }
        stateFlow.value = stateFlow.value.copy(
            items = items,
            showButtons = checkedServices.isNotEmpty()
        )
    }

    fun close() {
        eventSource.value = Close(checkedServices)
    }

    fun clearChecked() {
        // An entry whose group or item is not found in the services is skipped, so no removal call
        // is made for it.
        checkedServices.forEach { (groupId, item) ->
            val group = services.firstOrNull { group -> group.id == groupId } ?: return@forEach
            val offerService = group.items.firstOrNull { item.id == it.id } ?: return@forEach
            dataManager.removeServiceOffer(offerId, offerService.offerId)
        }
        checkedServices = mapOf()
        saveCartPurchase()
        updateState()
    }

    fun toggleItem(servicesId: Int, itemId: Int, serviceOfferId: Int) {
        val savedItem = checkedServices[servicesId]
        // Example: group 5 has item 2 checked; toggling item 3 replaces the choice, while toggling
        // item 2 again unchecks it and removes its service offer. The analytics event is sent only
        // when the item is found.
        if (savedItem == null || savedItem.id != itemId) {
            val item = services.firstOrNull { it.id == servicesId }?.items?.firstOrNull { it.id == itemId }
            if (item != null) {
                analyticsManager.sendAddServiceEvent("OfferServices", item.offerId, item.title)
            }
            // The map is replaced by a modified copy, since the field holds a read-only Map.
            checkedServices = checkedServices.toMutableMap().also {
                it[servicesId] = CartPurchase.ServiceItem(itemId, serviceOfferId)
            }
        } else {
            checkedServices = checkedServices.toMutableMap().also { it.remove(servicesId) }
            dataManager.removeServiceOffer(offerId, serviceOfferId)
        }
        saveCartPurchase()
        updateState()
    }

    data class ServicesUiState(val items: List<AdapterItem2> = listOf(), val showButtons: Boolean = false)

    /**
     * Carries the selection held at the moment of closing, so the receiver gets the final choices.
     */
    data class Close(val checkedServices: Map<Int, CartPurchase.ServiceItem>) : BaseViewModel.Event
}
