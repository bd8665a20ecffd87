/*
 * Builds and sends a reply to an existing comment on an offer. The init block reads the offer and
 * parent comment ids from saved state and prefills name and email from the current user. Setters
 * write straight into one shared NewComment, and UiState holds that same object. A user-state
 * subscription fills blank contact fields once a user appears. submit validates the form, then
 * posts the comment and reports the outcome through events and the loading and error state
 * inherited from BaseViewModel.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.answer

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import app.ui.views.ValidationErrors
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class AnswerViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * The single mutable draft that every setter, the user subscription and sendAnswer share; it
     * is never replaced.
     */
    private val newComment = NewComment()

    private val uiStateFlow = MutableStateFlow(UiState(newComment))

    private val uiStateLiveData: LiveData<UiState> = uiStateFlow.asLiveData()

    // set once the auth screen has been requested, so a second activation without login closes the screen
    private var authPromptShown = false

    init {
        // A missing argument becomes -1. Both ids must be present, otherwise the screen closes.
        val offerId = savedStateHandle.get<Int>("offerId") ?: -1
        val commentId = savedStateHandle.get<Int>("commentId") ?: -1
        if (offerId != -1 && commentId != -1) {
            newComment.offerId = offerId
            newComment.parentCommentId = commentId

            newComment.name = userManager.user.title
            newComment.email = userManager.user.email
            // The initial subscribe value comes from testFlag. The same field also satisfies the
            // terms check in validateForm.
            newComment.subscribedOnReplies = configurationsManager.testFlag
        } else close()

        userManager.userStateFlow.onEach { user ->
            Timber.d("#=# onUserChanged %s", user.id)
            // An id of 0 counts as no user. Only blank fields are filled, so text the user already
            // typed is kept after login.
            if (user.id != 0) {
                if (newComment.name.isEmpty()) newComment.name = userManager.user.title
                if (newComment.email.isEmpty()) newComment.email = userManager.user.email
                updateUiState()
            }
        }.launchIn(viewModelScope)
    }

    val userUiState: LiveData<UiState> get() = uiStateLiveData

    fun setName(name: String) {
        newComment.name = name
    }

    fun setEmail(email: String) {
        newComment.email = email
    }

    fun setAnswerText(answer: String) {
        newComment.text = answer
    }

    fun setSubscribedOnReplies(value: Boolean) {
        newComment.subscribedOnReplies = value
    }

    /**
     * Storing the captcha immediately resubmits. The retry that follows a ShowCaptcha event goes
     * through validation again.
     */
    fun setCaptcha(captchaToken: String, client: String) {
        newComment.captcha = captchaToken
        newComment.recaptchaClient = client
        submit()
    }

    fun toggleSubscribedOnReplies(isChecked: Boolean) {
        newComment.subscribedOnReplies = isChecked
    }

    fun openRules() {
        sendEvent(ShowPageFragment("kommentarii_otzivy"))
    }

    fun submit() {
        if (validateForm()) sendAnswer()
    }

    private fun sendAnswer() {
        // Skips the call while loadingType is anything but NONE, for example BLOCKING during an
        // earlier request.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            when (val result = apiRepository.addComment(newComment)) {
                is ApiResult.Success -> {
                    loadingType = LoadingType.NONE
                    // The flag is true only when the first returned record is active. An empty
                    // records list yields false.
                    sendEvent(ShowAnswerAddedDialog(result.data.records.firstOrNull()?.isActive == true))
                }
                is ApiResult.Failure -> {
                    loadingType = LoadingType.NONE
                    // This failure code shows the captcha screen instead of setting
                    // BAD_REQUEST.
                    if (result.code == 1305) {
                        sendEvent(AuthViewModel.ShowCaptcha())
                    } else {
                        errorType = ErrorType.BAD_REQUEST
                    }
                }
                is ApiResult.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    private fun updateUiState() {
        // userHasEmail reflects whether the current email matches the configured pattern, not
        // whether the account has one.
        val userHasEmail = configurationsManager.validatePattern("email", newComment.email)
        uiStateFlow.update { it.copy(userHasEmail = userHasEmail, email = newComment.email) }
    }

    /**
     * Every failing field is collected before reporting, so all errors are shown together. For
     * example, a blank name and empty text produce "title" and "review" in one ShowErrors event.
     */
    private fun validateForm(): Boolean {
        val errors = ValidationErrors()
        if (!configurationsManager.validatePattern("user_name", newComment.name)) {
            errors.add("title")
        }
        if (!configurationsManager.validatePattern("email", newComment.email)) {
            errors.add("email")
        }
        if (newComment.text.isEmpty()) {
            errors.add("review")
        }
        // Acceptance of the terms is read from subscribedOnReplies, so unchecking that box fails
        // this check when it is required.
        if (configurationsManager.isTermsAcceptanceRequired && !newComment.subscribedOnReplies) {
            errors.add("accept_terms")
        }

        if (!errors.isEmpty()) {
            showMessageRes(R.string.validation_error)
            sendEvent(ShowErrors(errors))
        }
        return errors.isEmpty()
    }

    /**
     * Not logged in on first activation sends ShowAuth. Returning still not logged in closes the
     * screen. A later logged-in activation resets the flag and refreshes the email state.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            authPromptShown = false
            updateUiState()
        } else if (!authPromptShown) {
            authPromptShown = true
            sendEvent(ShowAuth())
        } else {
            close()
        }
    }

    /**
     * The fields are var, but updates go through copy in updateUiState so the StateFlow emits a
     * new value.
     */
    data class UiState(
        val newComment: NewComment,
        var userHasEmail: Boolean = true,
        var email: String = "",
    )

    /**
     * Carries whether the posted reply is already active, taken from the API response.
     */
    data class ShowAnswerAddedDialog(val isActive: Boolean) : Event
}
