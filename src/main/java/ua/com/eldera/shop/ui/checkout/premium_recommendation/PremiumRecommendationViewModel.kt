/*
 * Runs a checkout screen that offers a premium recommendation and creates the premium through the
 * API. The recommendation, phone, email and fingerprint come from saved state, and the
 * recommendation plus an optional auto-renewal choice are held in a MutableStateFlow exposed as
 * LiveData. loadCards picks the route: logged-in users first fetch their wallet and either get a
 * card chooser or, with an empty wallet, go straight to creation, while other users create without
 * a card. Both API calls show a blocking loader around the request and turn failures into messages
 * or events.
 */
package ua.com.eldera.shop.ui.checkout.premium_recommendation

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.CreatePremiumRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.OrderPremium.Recommendation
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.order.OrderViewModel

@HiltViewModel
class PremiumRecommendationViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Carries the processing data from a successful create-premium response.
     */
    data class ShowSuccess(val processing: SaveOrdersResult.Order.Processing) : Event
    data class ShowWebActivity(val url: String) : Event
    /**
     * Sent instead of an error message when creation fails with code 1403.
     */
    class ShowLimitReached : Event

    data class UiState(
        val premiumRecommendation: Recommendation,
        var autoRenewal: Boolean?
    )

    private val stateFlow: MutableStateFlow<UiState>
    val state: LiveData<UiState>

    private var phone = ""
    private var email = ""
    private var fingerprint: Fingerprint

    init {
        // These saved-state keys must match the arguments the screen is opened with; phone and
        // email fall back to empty strings, and the fingerprint falls back to a new default
        // instance.
        val premiumRecommendation = savedStateHandle.get<Recommendation>("ARG_ORDER_PREMIUM_RECOMMENDATION")
        phone = savedStateHandle.get<String>("ARG_PHONE") ?: ""
        this.email = savedStateHandle.get<String>("ARG_EMAIL") ?: ""
        fingerprint = savedStateHandle["fingerprint"] ?: Fingerprint()

        // An empty phone ends the screen just as a missing recommendation does.
        if (premiumRecommendation == null || phone.isEmpty()) {
            finish()
        }

        // Stays null unless the premium shows the toggle and has a default, so showAutoRenewal
        // false with defaultAutoRenewal true still yields null.
        var autoRenewal: Boolean? = null
        premiumRecommendation?.premium?.let { premium ->
            premium.defaultAutoRenewal?.let {
                if (premium.showAutoRenewal) autoRenewal = it
            }
        }

        stateFlow = MutableStateFlow(
            UiState(
                premiumRecommendation!!,
                autoRenewal
            )
        )
        state = stateFlow.asLiveData()
    }

    /**
     * With no card, every card field in the request is null.
     */
    private fun createPremium(card: EvoCard? = null) {
        viewModelScope.launch {
            setLoadingType(LoadingType.BLOCKING)

            val result = apiRepository.createPremium(
                CreatePremiumRequest(
                    offerId = stateFlow.value.premiumRecommendation.offerId,
                    phone = phone,
                    autoRenewal = stateFlow.value.autoRenewal,
                    cardToken = card?.token,
                    cardMask = card?.mask,
                    cardExpiresAt = card?.expiresAt,
                    evoCardId = card?.evoCardId
                ).apply {
                    setFingerprint(this@PremiumRecommendationViewModel.fingerprint)
                }
            )

            // The loader is cleared before the result is handled, so messages and events appear
            // without it.
            setLoadingType(LoadingType.NONE)

            when (result) {
                is ApiResult.Success -> sendEvent(ShowSuccess(result()))
                is ApiResult.ApiNoConnection -> showMessage(R.string.common_no_internet)
                is ApiResult.Failure -> when {
                    // The 1403 check comes first, so that code never reaches the generic message
                    // branches.
                    result.code == 1403 -> sendEvent(ShowLimitReached())
                    result.message.isEmpty() -> showMessage(R.string.request_failure)
                    else -> showMessageText(result.message)
                }
            }
        }
    }

    private fun getUserCards() = viewModelScope.launch {
        setLoadingType(LoadingType.BLOCKING)
        val result = apiRepository.wallet()
        setLoadingType(LoadingType.NONE)
        when (result) {
            is ApiResult.Success -> {
                val cards = result().records
                // A non-empty wallet defers creation; the chosen card is expected back through
                // submitPremium.
                if (cards.isEmpty()) createPremium() else sendEvent(OrderViewModel.ChooseCardEvent(cards))
            }

            is ApiResult.ApiNoConnection -> showMessage(R.string.common_no_internet)

            is ApiResult.Failure -> when {
                result.message.isEmpty() -> showMessage(R.string.request_failure)
                else -> showMessageText(result.message)
            }
        }
    }

    /**
     * A null card creates the premium without card details.
     */
    fun submitPremium(card: EvoCard?) {
        createPremium(card)
    }

    fun setEmail(email: String) {
        // Storing the email also restarts the card or creation flow through loadCards.
        this.email = email
        loadCards()
    }

    fun showAgreement() {
        // Nothing is sent when the premium or its agreement link is null.
        stateFlow.value.premiumRecommendation.premium?.agreementLink?.let {
            sendEvent(ShowWebActivity(it))
        }
    }

    fun setAutoRenewal(autoRenewal: Boolean) {
        // Changes the current state object in place, so no new state is emitted, but the next
        // request reads the new value.
        stateFlow.value.autoRenewal = autoRenewal
    }

    // Logged-in users pick a saved card first; others go straight to creating the premium.
    fun loadCards() {
        if (userManager.isLoggedIn()) getUserCards() else createPremium()
    }
}
