/*
 * Loads serial numbers for an order's offers, turns them into warranty card rows, and remembers
 * which card the user picked for download. The order id and offers come from saved state. A
 * missing id or an empty offer list calls close. Loading starts in onActivated only while no rows
 * exist, and loadingType allows one load at a time. Downloading takes two calls in order:
 * showSaveLocationPicker stores the choice, then downloadWarrantyCard uses it with the picked Uri.
 */
package ua.com.eldera.shop.ui.order.warranty_cards

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.net.Uri
import androidx.annotation.StringRes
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
import ua.com.eldera.shop.client.DocumentDownloader
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.SerialNumber
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.toArrayList

@HiltViewModel
class WarrantyCardsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val downloadClient: DocumentDownloader,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * -1 marks a missing order id and is checked in init.
     */
    private val orderId: Int = savedStateHandle["ARG_ORDER_ID"] ?: -1
    private val offers = savedStateHandle.get<List<Offer>>("ARG_OFFERS").orEmpty().toArrayList()

    init {
        if (orderId == -1 || offers.isEmpty()) close()
    }

    /**
     * Singular title for exactly one offer, plural for any other count.
     */
    private val _state = MutableStateFlow(UiState(titleResId = if (offers.size == 1) R.string.warranty_card else R.string.warranty_cards))
    val stateLiveData: LiveData<UiState> = _state.asLiveData()

    private fun loadSerialNumbers() {
        // Skips the call while a load is in progress, so repeated activations don't stack
        // requests.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.getSerialNumbers(orderId, offers.map { it.id })
            // Cleared before the result is handled, so after a failure the rows stay empty and a
            // later activation can load again.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> onSerialNumbersLoaded(result.data)
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun onSerialNumbersLoaded(serialNumbers: Map<Int, List<SerialNumber>>) {
        // The header always comes first, then one row per offer in the order of offers.
        val items = arrayListOf<WarrantyCardItem>(WarrantyCardItem.HeaderItem)
        offers.forEach { offer ->
            val offerSerialNumbers = serialNumbers[offer.id].orEmpty()
            items.add(WarrantyCardItem.OfferWithSerialNumbersItem(offer, offerSerialNumbers))
        }
        if (items.isEmpty()) {
            sendEvent(ShowToast(resId = R.string.error_warranty_cards))
            close()
        } else {
            _state.update { it.copy(items = items) }
        }
    }

    /**
     * The choice held between showSaveLocationPicker and downloadWarrantyCard; -1 and an empty
     * string mean nothing has been chosen.
     */
    private var selectedOfferId = -1
    private var serialNumber: String = ""

    fun showSaveLocationPicker(offerId: Int, serialNumber: String) {
        selectedOfferId = offerId
        this.serialNumber = serialNumber
        sendEvent(ShowSaveLocationPicker(offerId, serialNumber))
    }

    // Downloads the card for the remembered offer and serial number into the picked location
    fun downloadWarrantyCard(uri: Uri) {
        val serial = serialNumber
        // Does nothing unless showSaveLocationPicker ran first with an offer id other than -1 and
        // a non-empty serial number.
        if (selectedOfferId != -1 && serial.isNotEmpty()) {
            downloadClient.downloadWarranty(orderId, selectedOfferId, serial, uri)
        }
    }

    override fun onActivated() {
        with(_state.value) {
            // Loads only when no rows exist yet, so returning to a loaded screen keeps its rows.
            if (items.isEmpty()) loadSerialNumbers()
        }
    }

    data class UiState(
        @StringRes
        val titleResId: Int,
        val items: List<WarrantyCardItem> = emptyList()
    )

    /**
     * Event asking the view to open a save location picker for the chosen card.
     */
    data class ShowSaveLocationPicker(val offerId: Int, val serialNumber: String) : Event

}
