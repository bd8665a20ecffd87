/*
 * Backs a pickup-point chooser that shows one filtered set of pickups both as a list and as map
 * markers. On creation it copies the repository's Pickup entries and renders them all with an
 * empty query, or calls close() when the repository holds no items. Search text goes through a
 * shared flow, is debounced and trimmed, and each result recomputes list items and map markers on
 * the default dispatcher. The screen reports the user's location, which is later used for the
 * distance sent with pickup info. A click either confirms the selection or shows pickup info,
 * depending on the screen name passed in saved state.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickups

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.getDeliveryLogo
import ua.com.eldera.shop.util.ext.launchAndCollect

@HiltViewModel
class PickupsViewModel @Inject constructor(
    dataRepository: DataRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * A missing argument becomes an empty string, which does not match CHECKOUT_DELIVERY_PICKUP,
     * so onPickupSelected then shows info instead of confirming.
     */
    private val screenName =  savedStateHandle.get<String>("screenName").orEmpty()

    /**
     * Unfiltered source list, filled once in init; every search and every id lookup reads this
     * copy.
     */
    private val pickups: MutableList<Pickup> = arrayListOf()

    private val mapPickupsFlow = MutableStateFlow<List<Pickup>>(listOf())
    val mapPickups: LiveData<List<Pickup>> = mapPickupsFlow.asLiveData()

    private val listItemsFlow = MutableStateFlow<List<PickupItem>>(listOf())
    val listItems: LiveData<List<PickupItem>> = listItemsFlow.asLiveData()

    private val loadingFlow = MutableStateFlow(false)
    val loading: LiveData<Boolean> = loadingFlow.asLiveData()

    val userLocation = MutableLiveData<LatLng>()

    /**
     * Has no replay and no buffer, so each emit suspends until the collector started in init takes
     * the value.
     */
    private val searchQueryFlow = MutableSharedFlow<String>()

    init {
        if (dataRepository.items.isEmpty()) {
            close()
        } else {
            pickups.addAll(dataRepository.items.filterIsInstance<Pickup>())
            showItems("")
        }

        // The search runs only after 350 ms without new text, so typing "12" quickly gives one
        // search for "12", not one for "1" and one for "12".
        launchAndCollect(searchQueryFlow.debounce(350).map { it.trim() }, viewModelScope) { showItems(it) }
    }

    private fun showItems(query: String) {
        viewModelScope.launch(defaultDispatcher) {
            // The ranked branch is taken when digitsOnly leaves the query unchanged; otherwise a
            // pickup matches when its title or address contains the query, ignoring case, in
            // source order.
            val nrgPrefix = query.digitsOnly()
            // A purely numeric query ranks exact number matches before partial ones
            val filtered = if (nrgPrefix == query) {
                // Groups are appended in priority order, and distinct keeps the first copy, so a
                // pickup matched by several groups stays at its best rank.
                buildList {
                    addAll(pickups.filter { it.title.digitsOnly() == nrgPrefix })
                    addAll(pickups.filter { it.address.digitsOnly() == nrgPrefix })
                    // Matches on the digits of the first comma-separated address part that
                    // contains "№".
                    val filter: (Pickup) -> Boolean = {
                        it.address.split(",").firstOrNull { it.contains("№") }?.digitsOnly() == nrgPrefix
                    }
                    addAll(pickups.filter(filter))
                    // Matches when the digits of any comma-separated address part equal the query.
                    val filter1: (Pickup) -> Boolean = {
                        it.address.split(",").map(String::digitsOnly).any { it == nrgPrefix }
                    }
                    addAll(pickups.filter(filter1))
                    // Partial matches come last and skip pickups whose full digits already equal
                    // the query.
                    addAll(pickups.filter { it.title.digitsOnly() != nrgPrefix && it.title.contains(nrgPrefix, true) })
                    addAll(pickups.filter { it.address.digitsOnly() != nrgPrefix && it.address.contains(nrgPrefix, true) })
                }.distinct()
            } else pickups.filterTo(arrayListOf()) { it.title.contains(query, true) || it.address.contains(query, true) }

            listItemsFlow.value = filtered.map {
                PickupItem(
                    id = it.id,
                    title = it.title,
                    icon = it.iconType.getDeliveryLogo(),
                    latitude = it.latitude,
                    longitude = it.longitude,
                    address = it.address,
                    schedule = it.schedule,
                    deliveryTimeText = it.deliveryTimeText,
                    autonomous = it.autonomous,
                    query = query
                )
            }

            // Pickups without coordinates are not shown on the map
            mapPickupsFlow.value = filtered.filterNot { it.longitude == 0.0 && it.latitude == 0.0 }
        }
    }

    /**
     * Besides the message, the screen is told to hide its my-location button.
     */
    fun onLocationNotFound(resId: Int) {
        showMessageRes(resId)
        sendEvent(HideMyLocationButton)
    }

    fun onLocationChanged(location: Location) {
        userLocation.value = LatLng(location.latitude, location.longitude)
    }

    fun showLoading() {
        loadingFlow.value = true
    }

    fun hideLoading() {
        loadingFlow.value = false
    }

    fun onMapReady() {
        sendEvent(RequestLocation)
    }

    fun showPickupInfo(pickup: Pickup) {
        sendEvent(
            ShowPickupInfo(
                pickup,
                // Distance to the user is only shown when it is under 5 km
                userLocation.value?.let { from ->
                    val loc1 = Location("shop").apply {
                        latitude = pickup.latitude
                        longitude = pickup.longitude
                    }
                    val loc2 = Location("user").apply {
                        latitude = from.latitude
                        longitude = from.longitude
                    }
                    // distanceTo gives metres as a float, and toInt truncates it; 4999.9 becomes
                    // 4999 and is kept, while 5200.3 becomes 5200 and is sent as 0. A value of 0
                    // also means the user's location is unknown.
                    loc2.distanceTo(loc1).toInt().takeIf { it in 1..4999 } ?: 0
                } ?: 0,
                screenName
            )
        )
    }

    fun onPickupSelected(pickupId: String) {
        // An id that is not among the loaded pickups is ignored.
        val pickup = pickups.find { it.id == pickupId } ?: return

        if (screenName == CHECKOUT_DELIVERY_PICKUP) {
            sendEvent(ShowPickupSelected(pickup.id))
        } else {
            showPickupInfo(pickup)
        }
    }

    fun onQueryTextChanged(text: String) {
        // emit suspends, so it runs in a coroutine tied to the ViewModel.
        viewModelScope.launch {
            searchQueryFlow.emit(text)
        }
    }

    /**
     * Only pickup clicks are handled, and any other list event is ignored.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is PickupsListAction.OnPickupClick -> onPickupSelected(action.obj.id)
        }
    }

    /**
     * Logs a screen view on each activation, under the name from saved state.
     */
    override fun onActivated() {
        firebaseClient.logScreenView(screenName = screenName)
    }

    /**
     * Events sent through sendEvent for the screen to handle.
     */
    object HideMyLocationButton : BaseViewModel.Event
    object RequestLocation : BaseViewModel.Event
    data class ShowPickupInfo(val pickup: Pickup, val distance: Int, val screenName: String) : BaseViewModel.Event
    data class ShowPickupSelected(val pickupId: String) : BaseViewModel.Event

    companion object {
        private const val CHECKOUT_DELIVERY_PICKUP = "checkout_delivery_pickup"
    }
}
