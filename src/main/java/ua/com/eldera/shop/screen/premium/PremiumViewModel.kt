/*
 * Loads the premium landing data into a single UiState held in a MutableStateFlow and exposed to
 * the screen as LiveData. It works out which option the user already holds or has in the cart, and
 * which option goes in the header. Clicks are turned into one-shot events posted through
 * eventSource. reset() is the entry point that starts or refreshes loading.
 */
package ua.com.eldera.shop.screen.premium

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.NetworkResult
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel

class PremiumViewModel @Inject constructor(
        private val apiRepository: ApiRepository,
        private val dataManager: DataManager,
        private val userManager: UserManager,
        private val analyticsManager: AnalyticsManager
) : BaseViewModel() {

    data class OpenOrder(val orderId: Int) : BaseViewModel.Event

    class AlreadyActive : BaseViewModel.Event

    class ShowBenefitTitle(val title: String) : BaseViewModel.Event

    class NeedPurchase : BaseViewModel.Event

    class PurchaseSuccess : BaseViewModel.Event

    /**
     * Official rules text from the last successful load; it stays null until then, so onRulesClick
     * does nothing before data arrives.
     */
    private var rules: String? = null

    private val stateFlow = MutableStateFlow(UiState())
    val state: LiveData<UiState> = stateFlow.asLiveData()

    override fun reset() {
        loadPremium()
    }

    private fun loadPremium() = viewModelScope.launch {
        // Skips the request while another load is running, so repeated reset() calls do not
        // overlap.
        if (stateFlow.value.loadingType != LoadingType.NONE) return@launch
        // A blocking loader is used only when nothing has been shown yet; a refresh over existing
        // content uses the non-blocking type.
        val isFullLoading = stateFlow.value.optionInHeader == null &&
                stateFlow.value.benefits.isEmpty() &&
                stateFlow.value.optionItems.isEmpty()

        stateFlow.value = stateFlow.value.copy(loadingType = if (isFullLoading) LoadingType.BLOCKING else LoadingType.NON_BLOCKING)
        val result = apiRepository.getPremiumLanding()
        // Loading is cleared before the result is checked, so every result type leaves loadingType
        // at NONE.
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)

        if (result is NetworkResult.Success) {
            rules = result.data.officialRules
            // The first option that the user already owns or has in the cart becomes the active
            // one, and every other option is disabled. For example, with options A, B and C where
            // B is in the cart, only B is enabled and B goes in the header.
            val active = result.data.options.firstOrNull {
                it.currentUserPremium != null || dataManager.isOfferInCart(it.offerId)
            }

            val items = result.data.options.map {
                OptionItem(
                        it,
                        isActive = dataManager.isOfferInCart(it.offerId),
                        isEnabled = active == null || it == active
                )
            }

            // With no active option, the header falls back to the first basic subscription option,
            // or null if there is none.
            val headerOption = items.firstOrNull { it.option == active } ?: items.firstOrNull { it.option.basicSubscription }
            stateFlow.value = stateFlow.value.copy(
                    optionInHeader = headerOption,
                    benefits = result.data.benefits,
                    optionItems = items,
                    errorType = ErrorType.NONE
            )
        } else if (result is NetworkResult.Error) {
            stateFlow.value = stateFlow.value.copy(errorType = ErrorType.BAD_REQUEST)
        } else if (result is NetworkResult.ConnectionError) {
            stateFlow.value = stateFlow.value.copy(errorType = ErrorType.BAD_CONNECTION)
        }
    }

    /**
     * Does nothing when the header is empty. An option that is neither owned nor in the cart asks
     * for a purchase; otherwise the click is handled like a list click at position 0.
     */
    fun onBuyClick() {
        stateFlow.value.optionInHeader?.let {
            if (it.option.currentUserPremium == null && !it.isActive) {
                eventSource.value = NeedPurchase()
            } else {
                onActionClick(0, it)
            }
        }
    }

    /**
     * The session check comes first. An existing premium then leads to either the already-active
     * event or its order. Only otherwise is the offer added to the cart, skipped if it is already
     * there, before checkout tracking and the success event.
     */
    fun onActionClick(position: Int, item: OptionItem) = viewModelScope.launch {
        val offerId = item.option.offerId
        val premium = item.option.currentUserPremium
        if (!userManager.hasSessionToken()) {
            eventSource.value = ShowAuth()
        } else if (premium != null) {
            if (premium.status == PremiumLandingResult.Option.CurrentUserPremium.Status.ACTIVE) {
                eventSource.value = AlreadyActive()
            } else {
                eventSource.value = OpenOrder(premium.orderId)
            }
        } else {
            if (!item.isActive) {
                val offer = Offer(id = offerId, price = item.option.price, priceGa = item.option.priceGa)
                analyticsManager.trackAddToCart(offer, position, "RozetkaPremium")
                dataManager.addOfferToCart(offerId)
            }
            analyticsManager.trackCheckout("RozetkaPremium")
            eventSource.value = PurchaseSuccess()
        }
    }

    fun onBenefitClick(benefit: PremiumLandingResult.Benefit) {
        // The benefit with id 48 shows only its title; every other benefit opens its full HTML
        // description.
        if (benefit.id == 48)
            eventSource.value = ShowBenefitTitle(benefit.title)
        else
            eventSource.value = ShowWeb(title = benefit.title, html = benefit.fullDescription)
    }

    fun onRulesClick() {
        rules?.let {
            analyticsManager.trackEvent("RozetkaPremium", "openRules")
            eventSource.value = ShowWeb(titleRes = R.string.premium_title_rules, html = it)
        }
    }

    data class UiState(
            val optionInHeader: OptionItem? = null,
            val benefits: List<PremiumLandingResult.Benefit> = emptyList(),
            val optionItems: List<OptionItem> = emptyList(),
            val errorType: ErrorType = ErrorType.NONE,
            val loadingType: LoadingType = LoadingType.NONE
    )
}
