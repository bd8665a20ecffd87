/*
 * Backs a paged list of the user's parcels and the request flow for a parcel's pickup queue
 * ticket. Pages come from the API and are appended to `parcels`; later activations re-read page
 * one and merge it in. Every change rebuilds the `UiState` item list through `showItems`. Ticket
 * requests start from a parcel row, ask for location permission, compare the reported location
 * with the shop's radius, then fetch the ticket. The shared `loadingType` makes a new load return
 * early while a request or location check is running.
 */
package ua.com.eldera.shop.ui.parcels

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.location.Location
import androidx.lifecycle.LiveData
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.ParcelsResult
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.order.OrderViewModel
import ua.com.eldera.shop.ui.orders.OrdersViewModel

@HiltViewModel
class ParcelsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val dorsalinClient: DorsalinTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * `showEmpty` is true only for a logged-in user with no parcels, so guests see the auth row
     * and no empty state.
     */
    data class UiState(
        val items: List<ParcelListItem> = listOf(),
        val showEmpty: Boolean = false
    )

    class OpenParcelEvent(val parcel: ParcelsResult.Parcel) : Event
    object OpenSearchEvent : Event
    class ShowErrorEvent(val message: String) : Event

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    /**
     * Next page to request. `totalPages` stays at -1 until the first successful load, and
     * `onActivated` uses that value to choose between a full load and a refresh.
     */
    private var page: Int = 1
    private var totalPages: Int = -1
    private var parcels: List<ParcelsResult.Parcel> = listOf()
    /**
     * Id of the parcel waiting on a location result; `onLocationReceived` and `reportError` read
     * it after the permission round trip.
     */
    private var selectedParcelId: String = ""

    private fun getQueueTicket(id: String) {
        // Returns early while any load or location check is running, including the `BLOCKING`
        // state set by `selectParcel`.
        if(loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val res = apiRepository.getParcelTicket(id)
            loadingType = LoadingType.NONE
            when (res) {
                is ApiResult.Success -> {
                    val queueTicket = res.data
                    // Stores the ticket on the cached parcel object itself, so the following
                    // `showItems` shows the ticket instead of the queue info.
                    parcels.find { parcel-> parcel.id == id }?.queueTicket = queueTicket
                    dorsalinClient.trackQueueTicket(id)
                    firebaseClient.logQueueTicket("my_parcels", "success", id, "my_parcels")
                    showItems()
                    sendEvent(OrderViewModel.ShowQueueTicketFragment(queueTicket))
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_connection)
                is ApiResult.Failure -> {
                    firebaseClient.logQueueTicket("my_parcels", "request_failure", id, "my_parcels")
                    // An empty server message falls back to the generic error string.
                    if(res.errorMessage.isEmpty()){
                        showMessageRes(R.string.main_error)
                    } else {
                        showMessage(res.errorMessage)
                    }
                }
            }
        }
    }

    private fun loadParcels(){
        if(loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // Blocks the screen only on the first load, when there is nothing to show yet; later
            // pages load in the background.
            loadingType = if(parcels.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val res = apiRepository.parcels(page)
            loadingType = LoadingType.NONE
            when (res) {
                is ApiResult.Success -> {
                    // Appends the page. For example, with `totalPages` = 3, three successful loads
                    // leave `page` = 4, and `loadNextPage` then stops.
                    parcels = parcels.plus(res.data.records)
                    page ++
                    totalPages = res.data.totalPages
                    showItems()
                }
                is ApiResult.ConnectionError -> {
                    // With nothing loaded yet, a connection error becomes the screen-level error
                    // state; otherwise a message is shown and the items already loaded stay
                    // visible.
                    if(parcels.isEmpty()) errorType = ErrorType.BAD_CONNECTION
                    else showMessageRes(R.string.error_connection)
                }
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    private fun selectParcel(id: String) {
        selectedParcelId = id
        // Stays `BLOCKING` until `onLocationReceived` or `reportError` resets it, so loads are
        // skipped in the meantime.
        loadingType = LoadingType.BLOCKING
        sendEvent(OrderViewModel.RequestLocationPermission)
    }

    private fun refreshLastParcels(){
        if(loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val res = apiRepository.parcels(1)
            loadingType = LoadingType.NONE
            when(res){
                is ApiResult.Success -> {
                    // For example, if page one returns ids [A,B,C] and the cache starts [A,B,C,D],
                    // the lists match and A–C are replaced in place with D kept. If it returns
                    // [X,A,B], the cache is reset to page one and paging resumes at 2.
                    val first = res.data.records.map {
                        it.id
                    }
                    val second = parcels.take(first.size).map {
                        it.id
                    }
                    // Same leading parcels: update them in place, otherwise restart from the first page
                    if(first == second){
                        res.data.records.forEach { newParcel ->
                            parcels.indexOfFirst { it.id == newParcel.id }.let { index->
                                if(index != -1){
                                    parcels = parcels.toMutableList().apply {
                                        set(index, newParcel)
                                    }
                                }
                            }
                        }
                    } else {
                        // Page one has just been loaded, so paging continues from page two.
                        page = 2
                        totalPages = res.data.totalPages
                        parcels = res.data.records
                    }
                    showItems()
                }
                is ApiResult.ConnectionError -> {
                    if(parcels.isEmpty()) errorType = ErrorType.BAD_CONNECTION
                    else showMessageRes(R.string.error_connection)
                }
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    private fun showItems(){
        // Builds the list on `defaultDispatcher` and reads `parcels` at that moment, so the list
        // reflects the state when the coroutine runs.
        viewModelScope.launch(defaultDispatcher) {
            val list = mutableListOf<ParcelListItem>()
            if(userManager.isLogged()){
                // The search-by-number row always comes first for logged-in users, even when there
                // are no parcels.
                list.add(ParcelListItem.ByNumberItem())
                parcels.forEach {
                    list.add(ParcelListItem.ParcelItem(
                        it,
                        if(it.queueTicket != null) null else it.queueInfo,
                        it.queueTicket
                    ))
                }
            } else list.add(ParcelListItem.AuthItem())
            val showEmpty = parcels.isEmpty() && userManager.isLogged()
            uiStateFlow.update {
                it.copy(items = list.toList(), showEmpty = showEmpty)
            }
        }
    }

    fun loadNextPage(){
        // While `totalPages` is -1, before any successful load, this condition is false, so
        // scrolling cannot start paging early.
        if(page <= totalPages) loadParcels()
    }

    fun onSearchClick() {
        firebaseClient.logFirebaseEvent(FirebaseEvent("search_tap", "my_parcels"))
        sendEvent(OpenSearchEvent)
    }

    fun openAboutParcels() {
        sendEvent(ShowInfoPageByName(ABOUT_PARCELS_ID))
    }

    /**
     * Ends the location check started by `selectParcel` without a ticket, releasing the loading
     * state and logging the given error code.
     */
    fun reportError(error: String, message: String? = null){
        loadingType = LoadingType.NONE
        firebaseClient.logQueueTicket("my_parcels", error, selectedParcelId, "my_parcels")
        message?.let{ showMessage(it) }
    }

    fun onLocationReceived(currentLocation: Location) {
        Logger.debug("currentLocation " + currentLocation.longitude + " " + currentLocation.latitude)
        // Releases the `BLOCKING` state first, so the early returns below cannot leave it set.
        loadingType = LoadingType.NONE
        val parcel = parcels.find{ it.id == selectedParcelId } ?: return
        val queueInfo = parcel.queueInfo ?: return
        val shop = Location("shop")
        shop.latitude = queueInfo.latitude
        shop.longitude = queueInfo.longitude
        // `distanceTo` returns metres, so `radius` is compared as metres. A user 150 m away from a
        // shop with radius 200 gets a ticket; at 250 m the pickup address is shown instead.
        val distance = currentLocation.distanceTo(shop)
        Logger.debug("distance to shop - $distance m")
        if (distance < queueInfo.radius) {
            getQueueTicket(parcel.id)
        } else {
            firebaseClient.logQueueTicket("my_parcels", "too_far", parcel.id, "my_parcels")
            // A missing recipient address is passed on as an empty string.
            val address = parcel.recipient.address ?: ""
            sendEvent(OrdersViewModel.ShowPickupAddress(address))
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when(action){
            is ParcelsAdapter.ByNumberAction -> sendEvent(OpenSearchEvent)
            is ParcelsAdapter.AuthAction -> sendEvent(ShowAuth())
            is ParcelsAdapter.GetTicketAction -> parcels.find { it.id == action.id }?.let { parcel ->
                sendEvent(OpenParcelEvent(parcel))
            }
            is ParcelsAdapter.OpenParcelAction -> selectParcel(action.id)
            is ParcelsAdapter.InfoMessageAction -> sendEvent(ShowErrorEvent(action.message))
            is ParcelsAdapter.QueueTicketAction -> {
                sendEvent(OrderViewModel.ShowQueueTicketFragment(action.queueTicket))
            }
        }
    }

    override fun onActivated() {
        if(userManager.isLogged()) {
            // Before any successful load this does a full first-page load; after that it only
            // merges fresh first-page data.
            if(totalPages == -1) loadParcels() else refreshLastParcels()
        } else showItems()
    }

    companion object {
        private const val ABOUT_PARCELS_ID = "about_parcels"
    }
}
