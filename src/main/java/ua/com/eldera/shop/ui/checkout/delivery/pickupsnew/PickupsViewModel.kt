/*
 * Holds the pickup points offered at checkout delivery, filters them by a typed search prefix, and
 * reports user actions as events. At construction the list comes from DataManager's cached
 * pickups, or loadPickups is called when that cache is null or empty. The pickup list and the
 * trimmed query are combined and mapped into PickupItem rows exposed as pickupItems. A location
 * passed to updateLocation is used later by showPickupInfo to compute the distance it reports, so
 * calling showPickupInfo first gives distance 0.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickupsnew

import dagger.hilt.android.lifecycle.HiltViewModel
import android.location.Location
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Delivery.Service.Pickup
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.MutableEventLiveData
import ua.com.eldera.shop.utils.exts.combineLatest

@HiltViewModel
class PickupsViewModel @Inject constructor(
    private val dataManager: DataManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val mutablePickups = MutableLiveData<List<Pickup>>()
    val pickups: LiveData<List<Pickup>> = mutablePickups

    private var searchQuery = MutableLiveData("")
    /**
     * searchQuery starts as an empty string, which PickupSearchFunction treats as no filter.
     */
    private val filteredPickups: LiveData<List<PickupItem>> =
        Transformations.map(pickups.combineLatest(searchQuery), PickupSearchFunction())
    val pickupItems = filteredPickups

    private val pickupSelectEvent = MutableEventLiveData<Pickup>()
    val selectedPickup: LiveData<Pickup> = pickupSelectEvent

    val userLocation = MutableLiveData<LatLng>()

    private class PickupSearchFunction : Function<Pair<List<Pickup>, String>, List<PickupItem>> {
        override fun apply(input: Pair<List<Pickup>, String>): List<PickupItem> {
            val (pickups, query) = input
            val filteredList = if (query.isEmpty()) pickups else pickups.filter {
                // Case-insensitive prefix match on the address: query "sh" keeps "Shevchenka 5"
                // but drops "Main Shevchenka".
                it.address.startsWith(query, ignoreCase = true)
            }
            // Each row receives the query along with its pickup.
            return filteredList.map { PickupItem(it, query) }
        }
    }

    init {
        val pickupsList = dataManager.getPickupsList()
        if (!pickupsList.isNullOrEmpty()) mutablePickups.value = pickupsList else {
            loadPickups()
        }
    }

    fun updateLocation(location: Location) {
        userLocation.value = LatLng(location.latitude, location.longitude)
    }

    data class ShowPickupInfo(val pickup: Pickup, val distance: Int) : Event

    fun showPickupInfo(pickup: Pickup) {
        val userLatLng = userLocation.value
        // calculate distance between user and pickup (in meters)
        var distance = 0
        if (userLatLng != null) {
            val pickupLocation = Location("shop").apply {
                latitude = pickup.latitude
                longitude = pickup.longitude
            }
            val userLocation = Location("user").apply {
                latitude = userLatLng.latitude
                longitude = userLatLng.longitude
            }
            // Truncated metres outside 1..4999 become 0: 5200.7 m gives 5200, then 0; 0.4 m gives
            // 0. Distance also stays 0 when no user location is set.
            distance = userLocation.distanceTo(pickupLocation).toInt()
                .takeIf { it in 1..4999 } ?: 0
        }
        uiEvents.value = ShowPickupInfo(pickup, distance)
    }

    fun selectPickup(pickup: Pickup) {
        pickupSelectEvent.value = pickup
    }

    fun setSearchQuery(text: String) {
        // Trimming makes " Kyiv " filter like "Kyiv"; a whitespace-only query becomes empty and
        // lists every pickup.
        searchQuery.value = text.trim()
    }

    companion object
}
