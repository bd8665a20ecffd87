/*
 * Drives a screen where the user rates the shop for one order, whose id comes from the saved
 * state. `onActivated` first checks the login state, then loads the order once. If the order
 * allows a service review, the review page records are fetched into `UiState`; otherwise `close()`
 * is called and a `ShopOrder` event is sent. Submitting a vote posts it, removes the matching
 * local notification, logs an analytics event and emits `ShowCommentAdded`. The inherited
 * `loadingType` flag is shared by loading and submitting, so only one request runs at a time.
 */
package ua.com.eldera.shop.ui.shop_review

import ua.com.eldera.shop.model.dto.ShopReview
import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.NotificationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.Vote
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.repository.NotificationsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class ShopReviewViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val notificationsManager: NotificationsManager,
    private val notificationsRepository: NotificationsRepository,
    private val userManager: UserManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * `errorType` reports only load failures; failures when sending a review are shown through
     * `showMessageRes` instead.
     */
    data class UiState(
        val order: Order? = null,
        val shopReviews: List<ShopReview> = listOf(),
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * A missing argument becomes `ID_ERROR`, which `init` treats as a reason to call `close()` at
     * once.
     */
    private val orderId: Int = savedStateHandle.get<Int>("ARG_ORDER_ID") ?: ID_ERROR

    private val mutableState = MutableStateFlow(UiState())
    val uiState: LiveData<UiState> = mutableState.asLiveData()
    /**
     * Lets the auth prompt be sent only once: if the next activation still finds the user logged
     * out, `close()` is called instead.
     */
    private var loginPromptShown = false

    /**
     * Stays null until the first successful page load; `updateStateWithReviews` turns null into an
     * empty list.
     */
    private var shopReviews: List<ShopReview>? = null

    init {
        if (orderId == ID_ERROR) {
            close()
        }
    }

    private fun loadOrder() {
        // Skips the call while any request holds `loadingType`, so repeated activations cannot
        // start parallel loads.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // On success this stays `BLOCKING` into `loadShopReviews`, whose branches reset it.
            loadingType = LoadingType.BLOCKING
            mutableState.value = mutableState.value.copy(errorType = ErrorType.NONE)
            when (val result = apiRepository.order(orderId)) {
                is ApiResult.Success -> {
                    val order = result.data
                    mutableState.value = mutableState.value.copy(order = order)
                    // A null flag counts as false and takes the `close()` path.
                    if (order.serviceReview == true) {
                        loadShopReviews()
                    } else {
                        close()
                        sendEvent(ShopOrder(order.id))
                    }
                }
                is ApiResult.Failure -> {
                    loadingType = LoadingType.NONE
                    mutableState.value = mutableState.value.copy(errorType = ErrorType.BAD_REQUEST)
                }
                is ApiResult.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    mutableState.value = mutableState.value.copy(errorType = ErrorType.BAD_CONNECTION)
                }
            }
        }
    }

    private suspend fun loadShopReviews() {
        // Runs inside `loadOrder`'s coroutine while `loadingType` is still `BLOCKING`, so each
        // branch clears it.
        when (val result = apiRepository.getShopReviewPageInfo(orderId)) {
            is ApiResult.Success -> {
                val pageInfo = result.data
                shopReviews = pageInfo.records
                loadingType = LoadingType.NONE
                mutableState.value = mutableState.value.copy(errorType = ErrorType.NONE)
                updateStateWithReviews()
            }
            is ApiResult.Failure -> {
                loadingType = LoadingType.NONE
                mutableState.value = mutableState.value.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult.ConnectionError -> {
                loadingType = LoadingType.NONE
                mutableState.value = mutableState.value.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    private fun updateStateWithReviews() {
        mutableState.value = mutableState.value.copy(shopReviews = shopReviews.orEmpty())
    }

    fun onSendReviewClick(mark: String, comment: String, additionalFields: Map<String, String>) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            mutableState.value = mutableState.value.copy(errorType = ErrorType.NONE)
            when (val result = apiRepository.addOrderVote(orderId, mark, comment, additionalFields)) {
                is ApiResult.Success -> {
                    // Drop the pending "leave a shop review" notification for this order
                    val notifications = notificationsRepository.getNotifications()
                    // Matches on string data, so order 42 matches an `id` of "42"; only the first
                    // match is removed.
                    val notification = notifications.find {
                        it.data["type"] == "shop_review" && it.data["id"] == orderId.toString()
                    }
                    if (notification != null) {
                        notificationsRepository.deleteNotification(notification)
                        notificationsManager.cancelNotification(notification)
                    }
                    loadingType = LoadingType.NONE
                    // The middle vote is logged as "neutral"; any other mark is logged unchanged.
                    val content = if (mark == Vote.MIDDLE.value) "neutral" else mark
                    val event = FirebaseEvent("add_shopreview", "leave_service_comment")
                        .content(content)
                        .context(orderId.toString())
                    firebaseClient.logFirebaseEvent(event)
                    sendEvent(ShowCommentAdded(orderId))
                }
                is ApiResult.Failure -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.review_add_error)
                }
                is ApiResult.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.information_bad_connection_message)
                }
            }
        }
    }

    /**
     * A logged-in user clears the prompt flag and continues. The first logged-out activation sends
     * `ShowAuth` and returns. A later logged-out activation, for example after leaving the auth
     * screen without logging in, calls `close()`.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            loginPromptShown = false
        } else if (!loginPromptShown) {
            loginPromptShown = true
            sendEvent(ShowAuth())
            return
        } else {
            close()
            return
        }

        // The order is fetched only while none is held, so returning to the screen does not reload
        // it.
        if (mutableState.value.order == null) {
            loadOrder()
        }
    }

    companion object {
        /**
         * A sentinel that a real order id is assumed never to equal.
         */
        private const val ID_ERROR = -1
    }
}
