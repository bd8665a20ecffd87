/*
 * Loads the payment option titles, locality and warranty for an offer read from saved state, and
 * exposes them as LiveData of UiState. The first load runs on activation while no payments are
 * held, and reload clears the state and loads again. The loadingType and errorType fields come
 * from BaseViewModel: loadingType stops overlapping loads, and errorType is set when the request
 * fails.
 */
package ua.com.eldera.shop.ui.offer.taball.delivery_payment_info

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class PaymentInfoViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
    private val uiState = MutableStateFlow(UiState())
    val uiLiveData: LiveData<UiState> = uiState.asLiveData()
    /**
     * The offer must be stored under "offer"; if it is missing, the !! throws when the ViewModel
     * is created.
     */
    private val offer = savedStateHandle.get<Offer>("offer")!!

    fun reload() {
        uiState.value = UiState()
        loadDelivery()
    }

    fun chooseLocality() {
        // This asks the view to pick a city instead of reloading; a new load follows through
        // reload.
        sendEvent(ShowChooseCity())
    }

    override fun onActivated() {
        // After a successful load, returning to the screen does not fetch again; after a failure
        // payments stay empty, so the next activation retries.
        if (uiState.value.payments.isEmpty()) {
            loadDelivery()
        }
    }

    private fun loadDelivery() {
        // Returns early while a load is still marked as running.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val localityAddress = userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress
            // showNoBonusTitle is true only when the offer has a loyalty program that disallows
            // bonuses and the debug flag is on; with no loyalty program it is false.
            uiState.update {
                it.copy(
                    localityAddress = localityAddress,
                    showNoBonusTitle = offer.programLoyalty?.let { loyalty -> !loyalty.bonusesAllowed && configurationsManager.debugFlag } == true
                )
            }
            // Uses the first active gift's offer id, or null when there are no gifts or none is
            // active.
            val giftId = offer.gifts?.firstOrNull { it.active }?.offer?.id
            val pickupId = userManager.user.defaultPickupId
            // The !! throws if the user has neither a chosen nor a default locality.
            val resultDelivery = apiRepository.deliveryPaymentInfo(
                offer.id,
                localityAddress!!.mdmId,
                offer.sectionId,
                offer.price.toLong(),
                giftId,
                pickupId
            )
            // Clears loading before the result is handled, so every branch leaves it NONE and a
            // later load can start.
            loadingType = LoadingType.NONE
            when (resultDelivery) {
                is ApiResult2.Success -> {
                    uiState.update {
                        it.copy(
                            payments = resultDelivery.data.payments.map { payment -> payment.title },
                            warranty = offer.warranty?.toString() ?: ""
                        )
                    }
                }
                is ApiResult2.Failure ->
                    errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError ->
                    errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    /**
     * The default values stand for the empty state that reload restores.
     */
    data class UiState(
        val showNoBonusTitle: Boolean = false,
        val localityAddress: LocalityAddress? = null,
        val payments: List<String> = listOf(),
        val warranty: String = ""
    )
}
