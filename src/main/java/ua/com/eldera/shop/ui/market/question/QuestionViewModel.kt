/*
 * Sends a user's question either about a seller or about an offer, both read from the screen's
 * saved state, and reports the outcome as events and messages. submitQuestion trims the text and
 * rejects blank input; otherwise sendQuestion starts a coroutine. In that coroutine, loadingType
 * blocks a second send until the API call returns. A successful send refreshes the unread-message
 * count and emits QuestionSentEvent. Each time the view model is activated, a user who is not
 * logged in is sent to authorization.
 */
package ua.com.eldera.shop.ui.market.question

import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class QuestionViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val dataRepository: DataRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Both values come from the navigation arguments and either may be null; the same pair also
     * seeds UiState.
     */
    private val offer: Offer? = savedStateHandle["offer"]
    private val seller: Seller? = savedStateHandle["seller"]

    private val uiStateFlow = MutableStateFlow(UiState(offer, seller))
    val uiStateLiveData = uiStateFlow.asLiveData()

    private fun sendQuestion(question: String) {
        // Drops repeated taps while a request is in flight, since loadingType stays BLOCKING from
        // the launch until the response arrives.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            // A present seller takes priority over the offer; with both null, error() throws
            // IllegalStateException inside the coroutine.
            val questionCallback = if (seller == null) {
                val productId = offer?.id ?: error("seller or offer must not be null")
                apiRepository.addOfferQuestion(productId, question)
            } else {
                apiRepository.addSellerQuestion(seller.owoxId, question)
            }
            // Reset before branching on the result so the user can retry after any failure.
            loadingType = LoadingType.NONE

            when (questionCallback) {
                is ApiResult2.Success -> {
                    dataRepository.checkUnreadMessagesCount()
                    sendEvent(QuestionSentEvent())
                }

                is ApiResult2.Failure -> {
                    // A server message such as "Question too long" is shown as is, while an empty
                    // one falls back to the generic comment_not_sent text.
                    questionCallback.errorMessage
                        .takeIf { it.isNotEmpty() }
                        ?.let { showMessage(it) }
                        ?: showMessageRes(R.string.comment_not_sent)
                }

                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.connection_error)
                }
            }
        }
    }

    fun submitQuestion(question: String) {
        // For example "  Is it new? " becomes "Is it new?", and "   " becomes empty and yields
        // EmptyQuestionEvent.
        val trimmedQuestion = question.trim()
        if (trimmedQuestion.isEmpty()) {
            sendEvent(EmptyQuestionEvent())
        } else {
            sendQuestion(trimmedQuestion)
        }
    }

    override fun onActivated() {
        if (!userManager.isLogged()) {
            sendEvent(ShowAuth())
        }
    }

    data class UiState(val offer: Offer?, val seller: Seller?)

    class QuestionSentEvent : Event

    class EmptyQuestionEvent : Event
}
