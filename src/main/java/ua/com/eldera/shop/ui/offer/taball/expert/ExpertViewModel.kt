/*
 * Runs an offer's expert-contact screen: init reads the offer from saved state and either closes
 * or publishes a UiState with the expert and the user's formatted phones. The call action sends
 * the expert's phone as digits in a dialer event. The send action validates the entered phone,
 * then posts an ExpertRequest built from the offer, with a blocking loading state around the call.
 * offerInfo is assigned only when an expert exists.
 */
package ua.com.eldera.shop.ui.offer.taball.expert

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.ExpertRequest
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatPhone

@HiltViewModel
class ExpertViewModel @Inject constructor(
    private val configurationsManager: ConfigurationsManager,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val mutableUiState = MutableLiveData<ExpertUiState>()
    val uiState: LiveData<ExpertUiState> = mutableUiState
    private var expert: Offer.Expert? = null
    private lateinit var offerInfo: Offer

    init {
        // A missing or non-Offer entry becomes null through the safe cast, which leads to close().
        val offer = savedStateHandle.get<Any>("offerInfo") as? Offer
        expert = offer?.expert

        if (expert == null) {
            close()
        } else {
            mutableUiState.value = ExpertUiState(expert!!, userManager.user.phones.map { formatPhone(it.title) })
            offerInfo = offer!!
        }
    }

    fun onCallClick(): Job = viewModelScope.launch {
        // Nothing is sent when the state or the expert's phone is null.
        mutableUiState.value?.expert?.phone?.digitsOnly()?.let { sendEvent(ShowDialer(it)) }
    }

    fun onSendClick(phone: String): Job = viewModelScope.launch {
        val phoneDigitsOnly = phone.digitsOnly()
        // The raw input is checked, not the digits, so a field holding only the "+380 " prefix
        // gets the help hint instead of the validation error.
        if (phone == "+380 ") {
            sendEvent(PhoneError(R.string.expert_phone_provider_help))
        } else {
            // The digits-only form is both validated against the "user_phone" pattern and sent.
            if (!configurationsManager.validatePattern("user_phone", phoneDigitsOnly)) {
                sendEvent(PhoneError(R.string.validation_message_valid_phone))
            } else {
                requestExpert(phoneDigitsOnly)
            }
        }
    }

    private suspend fun requestExpert(phone: String) {
        viewModelScope.launch {
            mutableUiState.value = mutableUiState.value?.copy(loadingType = LoadingType.BLOCKING)
            val request = ExpertRequest(offerInfo.id, offerInfo.sectionId, offerInfo.sectionTitle, offerInfo.href, phone)
            val result = apiRepository.expert(request)
            // Loading returns to NONE before the result is examined, so every outcome unblocks the
            // UI.
            mutableUiState.value = mutableUiState.value?.copy(loadingType = LoadingType.NONE)

            when (result) {
                is ApiResult2.Success -> {
                    expert?.let {
                        // The event pairs the server's success flag with the expert read in init.
                        sendEvent(ExpertSentEvent(result.data.success, it))
                    }
                }
                is ApiResult2.Failure -> showMessageRes(R.string.error_has_occurred)
                is ApiResult2.ConnectionError -> showMessageRes(R.string.message_check_internet_connection)
            }
        }
    }

    data class ExpertUiState(
        val expert: Offer.Expert,
        val phoneHints: List<String>,
        var loadingType: LoadingType = LoadingType.NONE
    )

    class PhoneError(val messageResId: Int) : Event

    class ExpertSentEvent(val success: Boolean, val expert: Offer.Expert) : Event
}
