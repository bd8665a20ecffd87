/*
 * Holds the offer or seller this screen was opened for, sends the user's question about it and
 * reports the outcome. submitQuestion trims the text and either emits EmptyQuestionEvent or starts
 * sendQuestion in viewModelScope. sendQuestion marks the state as BLOCKING, calls the API,
 * refreshes the unread-message count on success, and then clears the loading type. After that it
 * emits SentEvent or an error message. The UI state flow, exposed as LiveData, and the events
 * LiveData are the only channels back to the fragment.
 */
package ua.com.eldera.shop.screen.market.question

import ua.com.eldera.shop.api.ApiResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData

class QuestionViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * The keys "offer" and "seller" must match the argument keys used by the fragment's
     * actionWithOffer and actionWithSeller.
     */
    private val offer: Offer? = savedStateHandle["offer"]
    private val seller: Seller? = savedStateHandle["seller"]
    private val mutableEvents = EventLiveData<QuestionEvent>()
    val events: LiveData<QuestionEvent> = mutableEvents
    private val mutableUiState = MutableStateFlow(QuestionUiState(offer, seller))
    val uiStateLiveData: LiveData<QuestionUiState> = mutableUiState.asLiveData()

    fun submitQuestion(question: String) {
        // The text is trimmed before the check, so "   " becomes "" and yields EmptyQuestionEvent,
        // while "  hi  " is sent as "hi".
        question.trim().apply {
            when {
                isEmpty() -> mutableEvents.value = QuestionEvent.EmptyQuestionEvent
                else -> sendQuestion(this)
            }
        }
    }

    private fun sendQuestion(question: String) {
        viewModelScope.launch {
            // This guard drops a second submit while a request is still in flight. The check and
            // the switch to BLOCKING both run in the same coroutine before its first suspension.
            if (mutableUiState.value.loadingType != LoadingType.NONE) return@launch
            mutableUiState.value = mutableUiState.value.copy(loadingType = LoadingType.BLOCKING)

            val result: ApiResult<*> = when {
                // At least one of seller or offer must be in the saved state, otherwise this
                // throws. When both are present, the seller wins here, unlike in the fragment's
                // UI.
                seller == null && offer == null -> error("seller or offer must not be null")
                seller == null -> apiRepository.askOffer(offer!!.id, question)
                else -> apiRepository.askSeller(seller.owoxId, question)
            }

            // The unread count is requested only after a successful send, and its result is
            // applied before SentEvent goes out.
            if (result is ApiResult2.Success) {
                // update unread messages count
                val countResult = apiRepository.getUnreadMessagesCount()
                if (countResult is ApiResult2.Success) {
                    dataManager.setUnreadMessagesCountAndEmit(countResult.data.count)
                }
                // The question is delivered either way, so a failed unread-count request is not
                // reported and SentEvent is still emitted.
            }

            // Every handled branch resets loadingType to NONE, so the next submitQuestion can send
            // again.
            when (result) {
                is ApiResult2.Success -> {
                    mutableUiState.value = mutableUiState.value.copy(loadingType = LoadingType.NONE)
                    mutableEvents.value = QuestionEvent.SentEvent
                }
                is ApiResult2.Error -> {
                    mutableUiState.value = mutableUiState.value.copy(loadingType = LoadingType.NONE)
                    // An error with an empty message falls back to the request_failure string
                    // resource. Otherwise the server's message is passed to setText.
                    if (result.message.isEmpty()) setCounter(R.string.request_failure) else setText(result.message)
                }
                is ApiResult2.ConnectionError -> {
                    mutableUiState.value = mutableUiState.value.copy(loadingType = LoadingType.NONE)
                    setCounter(R.string.common_no_internet)
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        // With no session token, NeedAuthEvent is emitted, and the fragment responds by opening
        // authentication.
        if (!userManager.hasSessionToken) {
            mutableEvents.value = QuestionEvent.NeedAuthEvent
        }
    }

    /**
     * loadingType defaults to NONE, so the initial state built from offer and seller does not
     * block sending.
     */
    data class QuestionUiState(val offer: Offer? = null, val seller: Seller? = null, val loadingType: LoadingType = LoadingType.NONE)

    interface QuestionEvent {
        object NeedAuthEvent : QuestionEvent
        object EmptyQuestionEvent : QuestionEvent
        object SentEvent : QuestionEvent
    }
}
