/*
 * Drives a parcel screen: it holds the parcel and its queue ticket in a StateFlow exposed as
 * LiveData, and loads the parcel by id when it was not passed in. It also runs the ticket flow,
 * which the screen drives: onGetTicketClick asks for location permission, the screen then calls
 * onLocationReceived or showError, and only a location inside the pickup point's radius leads to
 * getQueueTicket. loadingType from the base class acts as a busy flag, so both network calls
 * return early while it is not NONE.
 */
package ua.com.eldera.shop.ui.parcel

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.location.Location
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.ParcelsResult
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.order.OrderViewModel
import ua.com.eldera.shop.ui.orders.OrdersViewModel

@HiltViewModel
class ParcelViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val dorsalinClient: DorsalinTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * The fields are var so init and getQueueTicket can set them in place; the flow only emits
     * when a copy is passed through update.
     */
    data class UiState(
        var parcel: ParcelsResult.Parcel? = null,
        var queueTicket: Order.QueueTicket? = null
    )

    private val parcelState = MutableStateFlow(UiState())
    val liveState = parcelState.asLiveData()

    /**
     * Falls back to an empty string when the argument is absent, and onActivated treats that as a
     * reason to close.
     */
    private val parcelId: String = savedStateHandle.get<String>(ARG_PARCEL_ID) ?: ""

    init {
        // A parcel passed in the arguments is written into the initial state object in place, so
        // onActivated finds it and skips the network load.
        savedStateHandle.get<ParcelsResult.Parcel>(ARG_PARCEL)?.let { parcel ->
            parcelState.value.parcel = parcel
            parcelState.value.queueTicket = parcel.queueTicket
        }
    }

    override fun onActivated() {
        if (parcelId.isEmpty() || !userManager.isLogged()) {
            close()
            return
        }

        if (parcelState.value.parcel == null) {
            loadParcel()
        }
    }

    private fun getQueueTicket(id: String) {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            when (val result = apiRepository.getParcelTicket(id)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    val queueTicket = result.data
                    // The ticket is also stored on the parcel object; copy() is shallow, so the
                    // state's parcel is the same instance and keeps the ticket.
                    parcelState.value.parcel?.queueTicket = queueTicket
                    parcelState.update { it.copy(queueTicket = queueTicket) }

                    firebaseClient.logQueueTicket(PICKUP_PARCEL_PAGE, "success", id, PICKUP_PARCEL_PAGE)
                    dorsalinClient.trackParcel(id)
                    sendEvent(OrderViewModel.ShowQueueTicketFragment(queueTicket))
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.message_error_bad_connection)
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    firebaseClient.logQueueTicket(PICKUP_PARCEL_PAGE, "request_failure", id, PICKUP_PARCEL_PAGE)
                    if (result.errorMessage.isNotEmpty()) {
                        showMessage(result.errorMessage)
                    } else {
                        showMessageRes(R.string.message_error)
                    }
                }
            }
        }
    }

    private fun loadParcel() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            when (val result = apiRepository.getParcel(parcelId)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE

                    val parcel = result.data
                    parcelState.update {
                        it.copy(
                            parcel = parcel,
                            queueTicket = parcel.queueTicket
                        )
                    }
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    fun onGetTicketClick() {
        // Marks the screen busy while permission and location are obtained; onLocationReceived or
        // showError must then reset it to NONE.
        loadingType = LoadingType.BLOCKING
        sendEvent(OrderViewModel.RequestLocationPermission)
    }

    fun showError(error: String, message: String? = null) {
        firebaseClient.logQueueTicket(PICKUP_PARCEL_PAGE, error, parcelId, PICKUP_PARCEL_PAGE)
        loadingType = LoadingType.NONE
        message?.let(::showMessage)
    }

    fun onLocationReceived(currentLocation: Location) {
        Logger.log("currentLocation ${currentLocation.longitude} ${currentLocation.latitude}")
        // This reset must come before getQueueTicket below, whose guard returns early unless
        // loadingType is NONE.
        loadingType = LoadingType.NONE

        parcelState.value.parcel?.let { parcel ->
            parcel.queueInfo?.let { queueInfo ->
                val shopLocation = Location("shop")
                shopLocation.latitude = queueInfo.latitude
                shopLocation.longitude = queueInfo.longitude
                // distanceTo gives metres; for example, with a radius of 100, a distance of 42.5
                // requests a ticket, while 150 logs too_far and shows the pickup address instead.
                // If the parcel or its queueInfo is null, nothing further happens.
                val distance = currentLocation.distanceTo(shopLocation)
                Logger.log("distance to shop - $distance m")
                // A ticket is only requested when the user is within the pickup point's radius
                when  {
                     distance < queueInfo.radius -> getQueueTicket(parcel.id)
                     else -> {
                         firebaseClient.logQueueTicket(PICKUP_PARCEL_PAGE, "too_far", parcel.id, PICKUP_PARCEL_PAGE)
                         // A null recipient address is sent as an empty string.
                         sendEvent(OrdersViewModel.ShowPickupAddress(parcel.recipient.address ?: ""))
                     }
                }
            }
        }
    }

    fun openQueueTicket() {
        // Reads the ticket from the state rather than from the parcel, so it covers both a ticket
        // loaded with the parcel and one just fetched.
        parcelState.value.queueTicket?.let {
            sendEvent(OrderViewModel.ShowQueueTicketFragment(it))
        }
    }

    companion object {
        const val ARG_PARCEL_ID = "ARG_PARCEL_ID"
        private const val ARG_PARCEL = "ARG_PARCEL"

        /**
         * Passed as both the first and the last argument of every logQueueTicket call here.
         */
        const val PICKUP_PARCEL_PAGE = "parcel"
    }
}
