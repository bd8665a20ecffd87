/*
 * Runs the bonus activation screen: each activation either closes it, or may confirm the loyalty
 * program through the API and then offers a phone to verify. The confirmPending flag set by
 * requestConfirmation lets onActivated call confirmPL once per request, and selectPhone turns the
 * entered number into a verify event or PhoneNotSaved.
 */
package ua.com.eldera.shop.ui.bonus.activation

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatPhone

@HiltViewModel
class BonusActivationViewModel @Inject constructor(
  private val userManager: UserManager,
  private val apiRepository: ApiRepository,
  private val preferencesManager: PreferencesManager,
  private val configurationsManager: ConfigurationsManager,
) : BaseViewModel() {

  object ConfirmSucceeded : Event
  data class ShowDefaultPhone(val phone: String) : Event
  object PhoneNotSaved : Event
  data class ShowPhoneHints(val hints: List<String>) : Event

  private var confirmPending = false

  private fun confirmPL() {
    // Skips while any request is loading, so repeated activations cannot send a second
    // confirmation.
    if (loadingType != LoadingType.NONE) return
    viewModelScope.launch {
      loadingType = LoadingType.BLOCKING
      val result = apiRepository.confirmPl()
      loadingType = LoadingType.NONE
      when (result) {
        is ApiResult.Success -> sendEvent(ConfirmSucceeded)
        is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
        is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
      }
    }
  }

  private fun getDefaultPhone(): String {
    val phones = userManager.user.phones
    return if (phones.isNotEmpty()) {
      // Prefers the first phone marked auth or confirmed, else the first phone listed.
      val selected = phones.find { it.isAuth || it.isConfirmed } ?: phones.first()
      selected.title
    } else {
      // With no saved phones, falls back to the stored "phone" preference, or the "+380 " prefix
      // if none is stored.
      preferencesManager.getStringOrDefault("phone", "+380 ")
    }
  }

  private fun getPhoneHints(): List<String> {
    val phones = userManager.user.phones
    return phones.map { it.title.formatPhone() }
  }

  fun selectPhone(phone: String) {
    if (configurationsManager.validatePattern("user_phone", phone)) {
      // Only digits are kept so the number can match stored phone titles; a number not found
      // becomes a new Phone DTO.
      val formatedPhone = phone.digitsOnly()
      val phoneDto = userManager.user.phones.find { it.title == formatedPhone }
        ?: Phone(title = formatedPhone)
      sendEvent(ShowVerifyPhoneFragment(phoneDto.title, phoneDto.id))
    } else {
      sendEvent(PhoneNotSaved)
    }
  }

  /** Запросить подтверждение программы лояльности при следующей активации. */
  fun requestConfirmation() {
    confirmPending = true
  }

  override fun onActivated() {
    val programLoyalty = userManager.user.programLoyalty
    when {
      // Elvis binds tighter than ||, so this closes when verified phones exist, or when the user
      // has loyalty access and the program is activated.
      programLoyalty?.existVerifyPhones ?: false || userManager.hasLoyaltyAccess() && programLoyalty?.isActivated == true -> {
        close()
        return
      }
      confirmPending -> {
        // Cleared first so a single request triggers at most one confirmation.
        confirmPending = false
        if (programLoyalty == null || programLoyalty.loyaltyAccepted) {
          close()
          return
        }
        // No return here: after the confirmation starts, the phone fields below are still filled.
        confirmPL()
      }
    }
    sendEvent(ShowDefaultPhone(getDefaultPhone()))
    sendEvent(ShowPhoneHints(getPhoneHints()))
  }
}
