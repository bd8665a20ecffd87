/*
 * Runs a complaint form for one comment. It loads the available reasons, tracks the selected
 * reason ids and the comment text, and posts the complaint once validation passes. The selection
 * and text are kept in plain fields, and only the list derived from them is published through the
 * state flow as LiveData. The view reports changes through setComment and toggleReason and calls
 * submit. onActivated loads the reasons, or republishes what is already loaded. A user id of 0
 * from the user state flow sends an auth event.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.complaint

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.CommentComplaintReason
import ua.com.eldera.shop.ui.base.BaseViewModel
import app.ui.views.ValidationErrors

@HiltViewModel
class ComplaintViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    // region UiState

    data class UiState(
        val items: List<Pair<Boolean, CommentComplaintReason>> = emptyList()
    )

    class ShowConfirmDialog : Event

    private val _uiState = MutableStateFlow(UiState())
    val uiStateLiveData: LiveData<UiState> = _uiState.asLiveData()

    // endregion

    private val commentId = savedStateHandle.get<Int>("commentId")!!

    private var reasons: List<CommentComplaintReason> = emptyList()
    private val selectedReasonIds = arrayListOf<Int>()
    private var comment: String = ""

    init {
        viewModelScope.launch {
            userManager.userStateFlow.collect(::onUserChanged)
        }
    }

    private fun loadReasons() {
        // Returns early while any load is running, so a repeated activation does not start a
        // second request.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val response = apiRepository.getCommentsComplaintsReasons()
            // Loading is reset before the result is examined, so the failure and connection
            // branches also clear it.
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult2.Success -> {
                    reasons = response.data.records
                    updateState()
                }

                is ApiResult2.Failure -> with(response.errorMessage) {
                    // An empty server message falls back to the generic server error string.
                    if (isEmpty()) showMessageRes(R.string.error_server) else showMessage(this)
                }

                is ApiResult2.ConnectionError -> {
                    // On the first load, a connection failure sets the error type instead of
                    // showing a message, unlike sendComplaint.
                    errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    private fun sendComplaint() {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val response = apiRepository.addCommentComplaint(commentId, comment, selectedReasonIds)
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult2.Success -> sendEvent(ShowConfirmDialog())
                is ApiResult2.Failure -> with(response.errorMessage) {
                    if (isEmpty()) showMessageRes(R.string.error_server) else showMessage(this)
                }
                is ApiResult2.ConnectionError -> showMessageRes(R.string.error_connection)
            }
        }
    }

    private fun updateState() {
        _uiState.update { old ->
            old.copy(items = reasons.map { Pair(selectedReasonIds.contains(it.id), it) })
        }
    }

    private fun validateForm(): Boolean {
        val errors = ValidationErrors()

        if (selectedReasonIds.isEmpty()) {
            errors.add("sub_reason")
        }
        if (comment.isEmpty()) {
            errors.add("comment")
        }

        // Both checks run before reporting, so an empty selection and an empty comment give one
        // event carrying both the "sub_reason" and "comment" keys.
        if (!errors.isValid()) sendEvent(ShowErrors(errors))
        return errors.isValid()
    }

    private fun onUserChanged(user: User) {
        Logger.debug("#=# onUserChanged %s", user.id)
        // A user id of 0 sends ShowAuth.
        if (user.id == 0) sendEvent(ShowAuth())
    }

    fun setComment(comment: String) {
        // The text is trimmed, so a comment of only whitespace fails the empty check in
        // validateForm.
        this.comment = comment.trim()
    }

    fun toggleReason(reasonId: Int) {
        // Adds only when absent, so the list never holds duplicates. State is republished so
        // rebound rows show the current selection.
        if (reasonId in selectedReasonIds) selectedReasonIds.remove(reasonId) else selectedReasonIds.add(reasonId)
        updateState()
    }

    fun submit() {
        if (validateForm()) {
            sendComplaint()
        }
    }

    override fun onActivated() {
        // Reasons are fetched only while none have been loaded; otherwise the state is republished
        // so a reattached view gets the current selection.
        if (reasons.isEmpty()) {
            loadReasons()
        } else {
            updateState()
        }
    }
}
