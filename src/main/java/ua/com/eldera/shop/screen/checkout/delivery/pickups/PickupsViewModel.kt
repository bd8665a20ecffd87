/*
 * Holds the state of a pickup-point search screen: the full list of pickups, the search text and
 * the user's position. Typed text goes through onQueryTextChanged into a shared flow. There it is
 * debounced, logged as a search and stored as the query, which is combined with the list to give
 * visiblePickups. Clicks end in one of two events on eventSource, chosen by the screen name from
 * the saved state. The track methods only forward analytics events tagged with that name.
 */
package ua.com.eldera.shop.screen.checkout.delivery.pickups

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.combineLatest

class PickupsViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val firebaseManager: FirebaseManager,
    private val analyticsManager: AnalyticsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * When screenName is missing it becomes an empty string, which never equals the checkout
     * pickup screen, so clicks then open the info event.
     */
    private val screenName: String = savedStateHandle.get<String>("screenName") ?: ""

    private val mPickups = MutableLiveData<List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>>()

    val pickups: LiveData<List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>> = mPickups

    private val queryText = MutableLiveData("")
    /**
     * Recomputed each time combineLatest yields a new pair of list and query. An empty query keeps
     * every pickup; otherwise only pickups whose address contains the query, ignoring case,
     * remain. The query is carried into each PickupItem so the adapter highlights the same match.
     */
    private val filteredPickups = combineLatest(pickups, queryText).map { (pickups, query) ->
        val filteredList = if (query.isNotEmpty()) {
            pickups.filter { it.address.contains(query, ignoreCase = true) }
        } else {
            pickups
        }
        filteredList.map { PickupItem(pickup = it, query = query) }
    }
    val visiblePickups: LiveData<List<PickupItem>> = filteredPickups

    val userLocation = MutableLiveData<LatLng>()

    private val queryFlow = MutableSharedFlow<String>()

    init {
        val pickupServices = dataManager.pickupServices
        // With no cached pickups a reload is requested and mPickups is left without a value here.
        if (pickupServices.isNullOrEmpty()) emitReload() else mPickups.value = pickupServices.toList()

        // debounce drops any text replaced within 700 ms. Typing "lviv" quickly therefore logs and
        // applies only "lviv", not each of its prefixes.
        queryFlow.debounce(CHANGES_DELAY)
            .onEach {
                firebaseManager.logSearch(screenName, it)
                queryText.value = it
            }
            .launchIn(viewModelScope)
    }

    fun onQueryTextChanged(text: String) {
        // emit suspends, so it is launched in a coroutine.
        viewModelScope.launch { queryFlow.emit(text) }
    }

    fun updateUserLocation(location: Location) {
        userLocation.value = LatLng(location.latitude, location.longitude)
    }

    fun showPickupInfo(pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup) {
        // The distance is in meters, truncated to Int, and kept only from 1 to 4999. Any other
        // value, or an unknown user location, gives 0. For example, 350.9 m gives 350, while
        // 5200.7 m gives 0.
        val distance = userLocation.value?.let { userLatLng ->
            val targetLocation = Location("shop").apply {
                latitude = pickup.latitude
                longitude = pickup.longitude
            }
            Location("user").apply {
                latitude = userLatLng.latitude
                longitude = userLatLng.longitude
            }.distanceTo(targetLocation).toInt().takeIf { it in 1..4999 } ?: 0
        } ?: 0

        eventSource.value = ShowPickupInfo(pickup, distance, screenName)
    }

    fun onPickupClicked(pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup) {
        // Only the checkout pickup screen turns a click into a selection; every other screen shows
        // the pickup's details instead.
        if (screenName == "CheckoutDeliveryPickup")
            eventSource.value = ShowPickupSelected(pickup)
        else
            showPickupInfo(pickup)
    }

    fun trackSearchOpened() {
        analyticsManager.sendScreenEvent(screenName)
    }

    fun onSearchFocusChanged(hasFocus: Boolean) {
        if (hasFocus) analyticsManager.sendClickEvent(screen = screenName, type = "search")
    }

    fun trackDeviceLocation() {
        analyticsManager.sendViewEvent(
            screen = screenName,
            type = "deviceLocation",
            additional = screenName
        )
    }

    fun trackAllowDeviceLocation() {
        analyticsManager.sendClickEvent(
            screen = screenName,
            type = "allowDeviceLocation",
            additional = screenName
        )
    }

    fun trackPickupViewMode(isList: Boolean) {
        analyticsManager.sendClickEvent(
            screen = screenName,
            type = ANALYTICS_TYPE_PICKUPS_ALL,
            query = "list".takeIf { isList } ?: "map",
            additional = screenName
        )
    }

    data class ShowPickupInfo(
        val pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup,
        val distance: Int,
        val screenName: String
    ) : BaseViewModel.Event

    data class ShowPickupSelected(val pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup) : BaseViewModel.Event

    companion object {
        private const val CHANGES_DELAY = 700L
        private const val ANALYTICS_TYPE_PICKUPS_ALL = "allPickup"
    }
}
