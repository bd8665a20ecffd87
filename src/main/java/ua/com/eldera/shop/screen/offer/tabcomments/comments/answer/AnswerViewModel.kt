/*
 * Holds the state of a reply to an offer comment. It builds a NewComment from the offer and
 * comment ids in the saved state, and the screen fills in text, name, email and subscription
 * through setters. On submit it validates the fields, then posts the reply through ApiRepository,
 * either directly or after checking whether the email already has an account. Each emission of the
 * user flow calls reset, which prefills name and email for a session user or fires loginRequired.
 * Both network calls gate on tryStartLoading with the same "LOAD_DATA" key. Results reach the view
 * as one-shot EventLiveData events.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.answer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData
import ua.com.eldera.shop.utils.exts.orMinusOne

@HiltViewModel
class AnswerViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val analyticsManager: AnalyticsManager,
    firebaseManager: FirebaseManager,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * These strings go only into the joined analytics error report; the user sees the string
     * resources set on the error events instead.
     */
    companion object {
        private const val ERROR_TYPE_NAME = "name"
        private const val ERROR_TYPE_EMAIL = "email"
        private const val ERROR_TYPE_REVIEW = "review"
    }

    private val loginRequired = EventLiveData<Unit>()
    private val showEmailField = EventLiveData<Boolean>()
    private var captchaRequired = false

    private val comment = MutableLiveData<NewComment>()
    private val reviewRequired = EventLiveData<Unit>()
    private val nameError = EventLiveData<Int>()
    private val emailError = EventLiveData<Int>()
    private val userExists = EventLiveData<Unit>()
    private val commentAdded = EventLiveData<Unit>()
    private val duplicateComment = EventLiveData<Unit>()

    init {
        // An id of -1 closes the screen, but the comment is still built so the setters below
        // always have an object to write into.
        val offerId = savedStateHandle.get<Int>("offerId").orMinusOne()
        val commentId = savedStateHandle.get<Int>("commentId").orMinusOne()
        if (offerId == -1 || commentId == -1) closeScreen()
        comment.value = NewComment(offerId = offerId, replyTo = commentId)
        firebaseManager.appendActionId(offerId)

        // collect runs reset for every user emission, so logging in or out while the screen is
        // open refills the fields or asks for login again.
        viewModelScope.launch {
            userManager.getUserFlow().collect { reset() }
        }
    }

    // MARK: - GETTERS
    fun getComment(): LiveData<NewComment> = comment
    fun getShowEmailField(): LiveData<Boolean> = showEmailField
    fun getLoginRequired(): LiveData<Unit> = loginRequired
    fun getDuplicateComment(): LiveData<Unit> = duplicateComment
    fun getReviewRequired(): LiveData<Unit> = reviewRequired
    fun getUserExists(): LiveData<Unit> = userExists
    fun getEmailError(): LiveData<Int> = emailError
    fun getNameError(): LiveData<Int> = nameError
    fun getCommentAdded(): LiveData<Unit> = commentAdded

    // MARK: - SETTERS
    fun setCommentText(answer: String) {
        // The setters change the held NewComment in place without setting a new value, so
        // getComment observers are not notified; with no comment they do nothing.
        comment.value?.comment = answer.trim()
    }

    fun setCaptchaRequired() {
        captchaRequired = true
    }

    /**
     * The captcha answer skips validation and the user-existence check and goes straight to
     * sending.
     */
    fun setCaptcha(captcha: String?) {
        val commentObj = comment.value ?: return
        commentObj.captcha = captcha
        sendComment(commentObj)
    }

    fun setEmail(email: String) {
        comment.value?.email = email.trim()
    }

    fun setSubscribedOnReplies(subscribed: Boolean) {
        comment.value?.subscribedOnReplies = subscribed
    }

    fun setName(name: String) {
        comment.value?.name = name.trim()
    }

    // MARK: - BUSINESS LOGIC
    fun validateAndSubmit() {
        analyticsManager.trackEvent("CommentsAnswer", "addReview", "answer")
        val commentObj = comment.value ?: return
        val errors = mutableListOf<String>()

        // The checks do not stop at the first failure: each bad field fires its own event, e.g.
        // empty text plus a malformed email reports "review,email" to analytics.
        if (commentObj.comment.isEmpty()) {
            errors.add(ERROR_TYPE_REVIEW)
            reviewRequired.call()
        }

        val name = commentObj.name
        if (name.isEmpty()) {
            errors.add(ERROR_TYPE_NAME)
            nameError.value = R.string.required_field
        } else if (!configurationsManager.matchesPattern("user_name", name)) {
            errors.add(ERROR_TYPE_NAME)
            nameError.value = R.string.common_error_first_name
        }

        val email = commentObj.email
        if (email.isEmpty()) {
            errors.add(ERROR_TYPE_EMAIL)
            emailError.value = R.string.required_field
        } else if (!configurationsManager.matchesPattern("email", email)) {
            errors.add(ERROR_TYPE_EMAIL)
            emailError.value = R.string.common_error_email
        }

        if (errors.isNotEmpty()) {
            analyticsManager.trackError("CommentsAnswer", "CommentAnswer", errors.joinToString(","))
        } else {
            // When the profile has no email, the entered email is first checked against existing
            // accounts; otherwise the reply is sent at once.
            if (userManager.getUser().email.isEmpty()) {
                checkUserExists(email)
            } else {
                sendComment(commentObj)
            }
        }
    }

    private fun checkUserExists(email: String) = viewModelScope.launch {
        val commentObj = comment.value ?: return@launch
        if (tryStartLoading("LOAD_DATA")) {
            showLoading(LoadingType.BLOCKING)
            when (val result = apiRepository.isUserExist(email)) {
                is ApiResult.Success -> {
                    val exists = result.data.records.firstOrNull()
                    // A response with no records counts as "does not exist", so the reply is sent;
                    // only a positive match fires userExists and stops here.
                    if (exists?.isUserExist() == true) {
                        hideLoading()
                        userExists.call()
                    } else {
                        hideLoading()
                        sendComment(commentObj)
                    }
                }
                is ApiResult.ConnectionError -> { hideLoading(); requestRetry() }
                is ApiResult.Error -> { hideLoading(); requestReload() }
            }
        }
    }

    private fun sendComment(comment: NewComment) = viewModelScope.launch {
        if (tryStartLoading("LOAD_DATA")) {
            showLoading(LoadingType.BLOCKING)
            val result = apiRepository.addComment(comment)
            hideLoading()
            when (result) {
                is ApiResult.Success -> commentAdded.call()
                is ApiResult.ConnectionError -> requestRetry()
                is ApiResult.Error -> {
                    // Server code 1305 is the only error mapped to duplicateComment; every other
                    // error asks for a reload, and connection errors ask for a retry.
                    if (result.code == 1305) duplicateComment.call() else requestReload()
                }
            }
        }
    }

    /**
     * Name and email are filled only when empty, so values already typed survive repeated user
     * emissions. showEmailField is true when the profile email is empty, the same case that
     * triggers checkUserExists on submit.
     */
    override fun reset() {
        if (userManager.hasSessionToken()) {
            if (comment.value?.name.isNullOrEmpty()) {
                // apply changes the object and the reassignment posts it again, so, unlike the
                // setters, this notifies getComment observers.
                comment.value = comment.value?.apply { name = userManager.getUser().title }
            }
            if (comment.value?.email.isNullOrEmpty()) {
                comment.value = comment.value?.apply { email = userManager.getUser().email }
            }
            showEmailField.value = userManager.getUser().email.isEmpty()
        } else {
            loginRequired.call()
        }
    }
}
