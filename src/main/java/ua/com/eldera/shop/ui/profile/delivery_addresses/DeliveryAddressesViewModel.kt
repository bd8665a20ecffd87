/*
 * Drives the profile screen that lists the user's delivery addresses. It starts from the addresses
 * cached on the user in UserManager and publishes them as list items through a StateFlow exposed
 * as LiveData. It then refreshes them from the session endpoint. Adapter clicks become events that
 * open the add-address screen, the choose-main dialog or a delete confirmation, and confirmed
 * deletes or main-address choices call the API and republish the list. Each network call first
 * checks that loadingType is NONE, so only one request runs at a time.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.personal_info.AddressesParam
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.checkout.CheckoutViewModel

@HiltViewModel
class DeliveryAddressesViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager
) : BaseViewModel() {

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asLiveData()

    /**
     * Working copy seeded from the cached user; it is the only source publishItems reads, and it
     * is replaced after a session fetch or filtered after a delete.
     */
    private var deliveryAddresses: List<DeliveryAddress> = userManager.user.deliveryAddresses

    private fun loadUserInfo() {
        // prevent double request
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // Blocking only when nothing cached can be shown; with cached addresses on screen the
            // refresh runs in the background.
            loadingType = if (deliveryAddresses.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING

            val response = apiRepository.sessionFetch()
            // Reset before the result is handled, so that a request started from the result
            // handling is not rejected by the double-request guard.
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult.Success -> {
                    deliveryAddresses = response.data.deliveryAddresses
                    userManager.updateUser(response.data)
                    publishItems()
                }
                is ApiResult.ConnectionError -> {
                    errorType = ErrorType.BAD_CONNECTION
                }
                is ApiResult.Failure -> {
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    private fun openAddAddress() {
        val address = DeliveryAddress()
        // Prefers the user's current locality and falls back to the default locality only when the
        // current one is null; if both are null, the new address gets no preset city.
        userManager.user.localityAddress?.run {
            address.cityMdmId = mdmId
            address.cityTitle = title
        } ?: userManager.user.defaultLocalityAddress?.run {
            address.cityMdmId = mdmId
            address.cityTitle = title
        }
        sendEvent(CheckoutViewModel.ShowDeliveryAddressFragment(address, configurationsManager.testFlag!!))
    }

    private fun showChooseMainAddressDialog() {
        val addresses = mutableListOf<DeliveryAddress>()
        // Moves the main address to the front, e.g. [A, B(main), C] becomes [B, A, C], so selected
        // is 0; when no address is main, selected is -1.
        deliveryAddresses.firstOrNull { it.isMain }?.let { addresses.add(it) }
        addresses.addAll(deliveryAddresses.filter { !it.isMain })
        val selected = addresses.indexOfFirst { it.isMain }
        sendEvent(ShowChooseMainAddressDialog(addresses, selected))
    }

    /**
     * Builds the list as: main title, main address, an "other" title only if non-main addresses
     * exist, the non-main addresses, and a trailing choose-main item. With no main address, two
     * addresses give just three items: the two addresses plus the trailing item.
     */
    private fun publishItems() {
        val items = mutableListOf<DeliveryAddressItem>()
        deliveryAddresses.firstOrNull { it.isMain }?.let {
            items.add(DeliveryAddressItem.TitleItem(R.string.delivery_addresses_main))
            items.add(DeliveryAddressItem.AddressItem(it))
            // the title for the other addresses is shown only below a main address
            if (deliveryAddresses.any { address -> !address.isMain }) {
                items.add(DeliveryAddressItem.TitleItem(R.string.delivery_addresses_other))
            }
        }
        items.addAll(deliveryAddresses.filter { !it.isMain }.map { DeliveryAddressItem.AddressItem(it) })
        // The flag passed to the trailing item is whether any address exists at all.
        items.add(DeliveryAddressItem.ChooseMainItem(deliveryAddresses.isNotEmpty()))
        uiStateFlow.update { it.copy(items = items) }
    }

    fun onConfirmDeleteAddressClick(address: DeliveryAddress) {
        // prevent double request
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val response = apiRepository.deleteAddress(address.id)
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult.Success -> {
                    sendEvent(ShowToast(resId = R.string.message_delete_success))
                    // Removes the deleted address locally instead of refetching, matching by id.
                    deliveryAddresses = deliveryAddresses.filter { it.id != address.id }
                    publishItems()
                }
                is ApiResult.ConnectionError -> {
                    showMessageRes(R.string.network_error)
                }
                is ApiResult.Failure -> {
                    // Shows the server's error text when it has one, otherwise a generic message.
                    if (response.errorMessage.isEmpty()) {
                        showMessageRes(R.string.error_message)
                    } else {
                        showMessage(response.errorMessage)
                    }
                }
            }
        }
    }

    fun onMainAddressChosen(id: Int) {
        // prevent double request
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val param = AddressesParam(id, true)
            val response = apiRepository.updateAddresses(addresses = param)
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult.Success -> {
                    // Marks the chosen address as main locally, so the list updates at once.
                    // loadUserInfo then refetches to sync with the server; it runs after
                    // loadingType was reset, so its guard lets it through.
                    deliveryAddresses.forEach { it.isMain = it.id == id }
                    publishItems()
                    loadUserInfo()
                }
                is ApiResult.ConnectionError -> {
                    showMessageRes(R.string.network_error)
                }
                is ApiResult.Failure -> {
                    if (response.errorMessage.isEmpty()) {
                        showMessageRes(R.string.error_message)
                    } else {
                        showMessage(response.errorMessage)
                    }
                }
            }
        }
    }

    /**
     * A delete click only asks for confirmation; the request itself is sent from
     * onConfirmDeleteAddressClick.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is DeliveryAddressesAdapter.AddAddressClick -> {
                openAddAddress()
            }
            is DeliveryAddressesAdapter.ChooseMainAddressClick -> {
                showChooseMainAddressDialog()
            }
            is DeliveryAddressesAdapter.DeleteAddressClick -> {
                sendEvent(ShowConfirmDeleteAddressDialog(action.address))
            }
        }
    }

    /**
     * Shows the cached addresses first and then refreshes them; a logged-out user has the screen
     * closed instead.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            publishItems()
            loadUserInfo()
        } else {
            close()
        }
    }

    data class UiState(val items: List<DeliveryAddressItem> = emptyList())

    /**
     * selectedIndex is the main address's position in addresses, or -1 when no address is main.
     */
    data class ShowChooseMainAddressDialog(val addresses: List<DeliveryAddress>, val selectedIndex: Int) : Event

    data class ShowConfirmDeleteAddressDialog(val address: DeliveryAddress) : Event
}
