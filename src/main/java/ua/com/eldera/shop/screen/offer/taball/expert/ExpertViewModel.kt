/*
 * Backs a screen for contacting an offer's expert. It reads the offer from saved state, publishes
 * the expert and the user's formatted phones as LiveData state, and turns call and send actions
 * into events. Sending checks the typed phone, then posts a request built from the offer's fields
 * while the state shows a blocking load. offerInfo is assigned only in the branch where the saved
 * offer carries an expert.
 */
package ua.com.eldera.shop.screen.offer.taball.expert

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.request.ExpertRequest
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.normalizePhone

class ExpertViewModel @Inject constructor(
    private val configurationsManager: ConfigurationsManager,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val mutableState = MutableLiveData<ExpertUiState>()
    val state: LiveData<ExpertUiState> = mutableState

    private var expert: Offer.Expert? = null
    private lateinit var offerInfo: Offer

    init {
        // The safe cast gives null when the key is absent or holds another type, which leads to
        // the emitReload branch.
        val offer = savedStateHandle.get<Any>("offerInfo") as? Offer
        expert = offer?.expert
        if (expert == null) {
            emitReload()
        } else {
            mutableState.value = ExpertUiState(
                expert = expert!!,
                phoneHints = userManager.user.phones.map { it.title.formatPhone() }
            )
            offerInfo = offer!!
        }
    }

    fun onCallClick(): Job = viewModelScope.launch {
        // No event is sent when the state, expert, phone or normalized phone is null.
        mutableState.value?.expert?.phone?.normalizePhone()?.let { phone ->
            events.value = CallPhoneEvent(phone)
        }
    }

    fun onSendClick(phone: String): Job = viewModelScope.launch {
        val normalizedPhone = phone.normalizePhone()
        // Only the country code prefix was entered
        if (phone == "+380 ") {
            events.value = ShowErrorEvent(R.string.required_field)
        } else if (!configurationsManager.matchesPattern("user_phone", normalizedPhone)) {
            events.value = ShowErrorEvent(R.string.contact_data_invalid_phone)
        } else {
            requestExpert(normalizedPhone)
        }
    }

    private suspend fun requestExpert(phone: String) {

        viewModelScope.launch {
            // copy keeps the expert and hints; if the state is null it stays null.
            mutableState.value = state.value?.copy(loadingType = BaseViewModel.LoadingType.BLOCKING)

            val result = apiRepository.sendExpert(
                ExpertRequest(
                    offerInfo.id,
                    offerInfo.sectionId,
                    offerInfo.sectionTitle,
                    offerInfo.href,
                    phone
                )
            )

            // The loading type is reset before the result is checked, so every outcome clears the
            // blocking indicator.
            mutableState.value = state.value?.copy(loadingType = BaseViewModel.LoadingType.NONE)

            when (result) {
                is ApiResult2.Success -> events.value = SendResultEvent(result.data.success)
                is ApiResult2.Failure -> setCounter(R.string.request_failure)
                is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
            }
        }
    }

    data class ExpertUiState(
        val expert: Offer.Expert,
        val phoneHints: List<String>,
        var loadingType: BaseViewModel.LoadingType = BaseViewModel.LoadingType.NONE
    )

    class CallPhoneEvent(val phone: String) : BaseViewModel.Event
    class ShowErrorEvent(val messageId: Int) : BaseViewModel.Event

    /**
     * Carries the success flag from the response body.
     */
    class SendResultEvent(val success: Boolean) : BaseViewModel.Event
}
