/*
 * Loads the premium landing data, turns it into a screen state and turns user taps into one-off
 * events. State lives in one MutableStateFlow that the screen reads through a LiveData view.
 * onActivated starts loadPremium, and a successful response stores the rules text and link and
 * passes the data to buildState. The click handlers read the current state and the cart and send
 * events, and onOptionPurchase is also reached from onBuyClick.
 */
package ua.com.eldera.shop.ui.premium

import androidx.lifecycle.LiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.asCollection
import ua.com.eldera.shop.util.ext.toArrayList

@HiltViewModel
class PremiumViewModel @Inject constructor(
  private val apiRepository: ApiRepository,
  private val cartRepository: CartRepository,
  private val userManager: UserManager,
  private val analyticsManager: AnalyticsManager
) : BaseViewModel() {

  /**
   * Set on each successful load. While it is null, onOfficialRulesClick shows nothing.
   */
  private var officialRules: String? = null
  private var href: String? = null

  /**
   * Every state change copies this value, so fields not named in a copy keep their previous
   * contents.
   */
  private val stateFlow = MutableStateFlow(UiState())
  private val liveState: LiveData<UiState> = stateFlow.asLiveData()

  /**
   * If regular options A and B exist and B is in the cart, selectedOffer is B, only B is marked
   * selected and the trial is not. If nothing is owned or in the cart, every item, the trial
   * included, is marked selected.
   */
  private fun buildState(result: PremiumLandingResult) {
    val options = result.options
    val trialOptions = result.trial?.options ?: emptyList()
    // First option that is already bought or lies in the cart
    val selectedOffer = (options + trialOptions).find { it.currentUserPremium != null || cartRepository.containsOffer(it.offerId) }
    val optionItems = options
      .mapTo(ArrayList<OptionItem>()) { OptionItem.RegularItem(it, cartRepository.containsOffer(it.offerId), selectedOffer == null || it == selectedOffer) }
      .apply {
        val trial = result.trial ?: return@apply
        val isTrialSelected = trial.options.any { it == selectedOffer } || selectedOffer == null
        val inCart = trial.options.any { it.currentUserPremium != null || cartRepository.containsOffer(it.offerId) }
        // A trial option already chosen in the current state survives a reload. Otherwise the
        // chosen option falls back to the selected offer, then the basic subscription, then the
        // last trial option.
        val selectedTrialOption = (stateFlow.value.optionItems.find { it is OptionItem.TrialItem } as? OptionItem.TrialItem)?.option
          ?: trial.options.find { it == selectedOffer } ?: trial.options.find { it.basicSubscription } ?: trial.options.last()
        // Inserted at index 0 so the trial item comes before all regular items.
        add(0, OptionItem.TrialItem(trial, selectedTrialOption, inCart, isTrialSelected))
      }
    // The header stays null when nothing is selected and no regular option is the basic
    // subscription, and onBuyClick then does nothing.
    val optionInHeader = (selectedOffer ?: options.find { it.basicSubscription })?.let {
      UiState.OptionInHeader(it, cartRepository.containsOffer(it.offerId))
    }

    stateFlow.value = stateFlow.value.copy(
      optionInHeader = optionInHeader,
      benefits = result.benefits,
      optionItems = optionItems,
      errorType = ErrorType.NONE
    )
  }

  private fun loadPremium() = viewModelScope.launch {
    // Ignores new requests while a load is running.
    if (stateFlow.value.loadingType != LoadingType.NONE) {
      return@launch
    }
    // Blocking loading only when no content is on screen yet, and non-blocking on a refresh over
    // existing data.
    stateFlow.value = stateFlow.value.copy(
      loadingType = if (stateFlow.value.optionInHeader != null || stateFlow.value.benefits.isNotEmpty() || stateFlow.value.optionItems.isNotEmpty()) LoadingType.NON_BLOCKING else LoadingType.BLOCKING
    )
    val result = apiRepository.getPremiumLanding()
    // Cleared before the result is checked, so every outcome ends the loading state.
    stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
    when (result) {
      is ApiResult.Success -> {
        officialRules = result.data.officialRules
        href = result.data.href
        buildState(result.data)
      }
      is ApiResult.BadRequest -> stateFlow.value = stateFlow.value.copy(errorType = ErrorType.BAD_REQUEST)
      is ApiResult.BadConnection -> stateFlow.value = stateFlow.value.copy(errorType = ErrorType.BAD_CONNECTION)
    }
  }

  fun onBenefitClick(benefit: PremiumLandingResult.Benefit) {
    when (benefit.id) {
      // A benefit with id 48 sends its title as an event instead of opening a dialog.
      48 -> sendEvent(BenefitTitle(benefit.title))
      else -> sendEvent(ShowAlertDialog(title = Text(benefit.title), message = Text(benefit.fullDescription)))
    }
  }

  fun onBuyClick() {
    stateFlow.value.optionInHeader?.let {
      when {
        // An owned option or one already in the cart goes through onOptionPurchase with position
        // 0. Any other option opens the purchase screen.
        it.option.currentUserPremium != null || it.isInCart -> onOptionPurchase(0, it.option)
        else -> sendEvent(ShowPurchase())
      }
    }
  }

  fun onOfficialRulesClick() {
    officialRules?.let {
      sendEvent(ShowAlertDialog(title = Text(R.string.official_rules), message = Text(it)))
    }
  }

  fun onOptionSelected(optionId: Int) {
    // Works on a new list so the list held by the current state is not changed in place.
    val optionItems = stateFlow.value.optionItems.asCollection().toArrayList()
    optionItems.find { it is OptionItem.TrialItem }?.let {
      val index = optionItems.indexOf(it)
      optionItems.remove(it)
      // Swaps in the trial option whose id matches, at the same index.
      val option = (it as OptionItem.TrialItem).trial.options.find { option -> option.id == optionId }
      optionItems.add(index, it.copy(option = option))
    }
    stateFlow.update { it.copy(optionItems = optionItems) }
  }

  override fun onActivated() {
    loadPremium()
  }

  fun getUiLiveData(): LiveData<UiState> = liveState

  fun onOptionPurchase(position: Int, option: PremiumLandingResult.Option) {
    val currentUserPremium = option.currentUserPremium
    // The login check comes first. An option not yet owned is added to the cart, and tracked, only
    // if it is not already there, yet AddedToCart is sent either way. An active premium sends
    // PremiumActive, and any other status opens its order.
    when {
      !userManager.isLoggedIn() -> sendEvent(ShowAuth())
      currentUserPremium == null -> {
        with(cartRepository) {
          if (!containsOffer(option.offerId)) {
            Offer().apply {
              id = option.offerId
              price = option.price.toDouble()
              priceGa = option.priceGa
              analyticsManager.trackOfferClick(this, position, smPremium)
              analyticsManager.trackAddToCart(this, 0, smPremium)
            }
            add(option.offerId)
          }
        }
        sendEvent(AddedToCart())
      }
      currentUserPremium.status == PremiumLandingResult.Option.CurrentUserPremium.Status.ACTIVE -> sendEvent(PremiumActive())
      else -> sendEvent(OpenOrder(currentUserPremium.orderId))
    }
  }

  data class UiState(
    val optionInHeader: OptionInHeader? = null,
    val benefits: List<PremiumLandingResult.Benefit> = emptyList(),
    val optionItems: List<OptionItem> = emptyList(),
    val errorType: ErrorType = ErrorType.NONE,
    val loadingType: LoadingType = LoadingType.NONE,
  ) {
    data class OptionInHeader(val option: PremiumLandingResult.Option, val isInCart: Boolean)
  }

  class ShowPurchase : Event
  data class OpenOrder(val orderId: Int) : Event
  class AddedToCart : Event
  class PremiumActive : Event
  class BenefitTitle(val title: String) : Event

  companion object {
    /**
     * Source label passed to both analytics calls.
     */
    private const val smPremium = "rozetka_premium"
  }

}
