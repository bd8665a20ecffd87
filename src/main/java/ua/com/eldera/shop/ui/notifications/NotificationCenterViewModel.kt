/*
 * Drives a two-tab notification screen: one tab lists locally stored notifications, and the other
 * pages personal offers from the API. Flows collected in init feed the tab header state and the
 * notifications list, while onActivated starts or resets offer paging for the logged-in user. Each
 * tab has its own MutableStateFlow, exposed as LiveData. Paging state lives in plain fields that
 * are changed from viewModelScope coroutines. Adapter events come back through onAdapterAction,
 * which routes them to read, delete, analytics or navigation handlers.
 */
package ua.com.eldera.shop.ui.notifications

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.PersonalOffersResult.PersonalOffer
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.NotificationsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.util.ext.launchAndCollect

@HiltViewModel
class NotificationCenterViewModel @Inject constructor(
    private val notificationsRepository: NotificationsRepository,
    private val apiRepository: ApiRepository,
    private val dataRepository: DataRepository,
    private val dorsalinClient: DorsalinTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val userManager: UserManager,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {

    /**
     * Header state for the tabs: the selected tab, the unread offer count and the notification
     * total.
     */
    private val tabState = MutableStateFlow(UiState())

    val tabStateLiveData: LiveData<UiState> = tabState.asLiveData()

    /**
     * Its loadingType also works as the guard that stops loadPersonalOffers from starting a second
     * request while one is running.
     */
    private val personalOffersState = MutableStateFlow(TabPersonalOffersUiState())
    val personalOffersLiveData: LiveData<TabPersonalOffersUiState> = personalOffersState.asLiveData()

    private val notificationsState = MutableStateFlow(TabNotificationsUiState())
    val notificationsLiveData: LiveData<TabNotificationsUiState> = notificationsState.asLiveData()

    /**
     * Holds every loaded page in order, so showPersonalOffers rebuilds the whole list each time.
     */
    private var personalOffers: List<PersonalOffer> = emptyList()

    /**
     * The next page to request, starting at 1. It moves forward only after a successful response,
     * so a failed page is retried with the same number.
     */
    private var currentPage = 1
    // -1 until the first page is loaded
    private var total: Int = -1
    /**
     * A value of -1 means nothing has been loaded yet, and onActivated loads only in that case.
     */
    private var totalPages: Int = -1
    private var personalOffersUnread = 0
    private var notifications: List<Notification> = emptyList()
    /**
     * Kept so that a newer snapshot cancels the previous build, and an older list cannot overwrite
     * a newer one.
     */
    private var notificationsJob: Job? = null

    /**
     * Captured at construction so that onActivated can detect a different signed-in user.
     */
    private var userId = userManager.user.id

    init {
        notificationsRepository.state.launchAndCollect(viewModelScope) { state ->
            tabState.update { it.copy(totalNotifications = state.count) }
            notifications = state.notifications
            showNotifications()
        }
        dataRepository.userCountersFlow.launchAndCollect(viewModelScope) { counters ->
            personalOffersUnread = counters.personalOffersUnread
            tabState.update { it.copy(personalOffersUnread = personalOffersUnread) }
        }
        // Re-publishes the cached unread count whenever the user state changes; the emitted value
        // itself is ignored.
        userManager.userStateFlow.launchAndCollect(viewModelScope) { _ -> tabState.update { it.copy(personalOffersUnread = this.personalOffersUnread) } }
    }

    private fun loadPersonalOffers() {
        if (personalOffersState.value.loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // The full-screen blocker is used only when nothing is shown yet. Later pages load
            // while the existing items stay visible.
            val loadingType = if (personalOffers.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            personalOffersState.update { it.copy(loadingType = loadingType, errorType = ErrorType.NONE, showEmpty = false, needAuth = false) }

            val result = apiRepository.getPersonalOffers(currentPage)
            // Loading is cleared before the result is handled, so error and success both leave the
            // guard open for the next call.
            personalOffersState.update { it.copy(loadingType = LoadingType.NONE) }
            when (result) {
                is ApiResult2.ConnectionError -> personalOffersState.update { it.copy(errorType = ErrorType.BAD_CONNECTION) }
                is ApiResult2.Failure -> personalOffersState.update { it.copy(errorType = ErrorType.BAD_REQUEST) }
                is ApiResult2.Success -> {
                    total = result.data.total
                    totalPages = result.data.totalPages
                    currentPage += 1
                    personalOffers += result.data.records
                    // Each loaded record is counted as one read offer. For example, 5 unread and a
                    // page of 20 records gives -15, which is clamped to 0.
                    val messagesLeft = (personalOffersUnread - result.data.records.size).coerceAtLeast(0)
                    dataRepository.updatePersonalOffersUnread(messagesLeft)
                    showPersonalOffers()
                }
            }
        }
    }

    private fun onOfferSelected(offer: PersonalOffer) {
        dorsalinClient.trackCampaignClick(offer)
        FirebaseEvent("select_notification", "my_notifications")
            .context("preview")
            .location("screen")
            .let { firebaseClient.logFirebaseEvent(it) }
        // The offer content is opened only when the offer has content.
        offer.content?.let { sendEvent(OpenContent(it)) }
    }

    private fun onPromocodeCopied(code: String) {
        sendEvent(ShowCodeCopied(code))
        FirebaseEvent("select_notification", "my_notifications")
            .context("promocode")
            .location("screen")
            .let { firebaseClient.logFirebaseEvent(it) }
    }

    private fun showNotifications() {
        // Takes the current list reference so the background mapping works on that snapshot even
        // if the collector replaces the field.
        val snapshot = notifications
        notificationsJob?.cancel()
        notificationsJob = viewModelScope.launch {
            // The stored order is reversed, so the last stored notification is shown first.
            val items = withContext(defaultDispatcher) { snapshot.reversed().map { NotificationItem(it) } }
            notificationsState.update { state -> state.copy(items = items, showEmpty = items.isEmpty()) }
        }
    }

    private fun showPersonalOffers() {
        viewModelScope.launch(defaultDispatcher) {
            val items = buildList<ListItem2> {
                addAll(personalOffers.map { PersonalOfferItem(it) })
                // A trailing loader item is added while pages remain. For example, after page 3 of
                // 3, currentPage is 4 and no loader is added.
                if (currentPage <= totalPages) add(LocationItem())
            }
            personalOffersState.update { it.copy(items = items, showEmpty = items.isEmpty()) }
        }
    }

    fun showAuth() = sendEvent(ShowAuth())

    fun loadMorePersonalOffers() {
        // Uses the same check as the loader item, so no request is made after the last page.
        if (currentPage <= totalPages) loadPersonalOffers()
    }

    fun deleteNotification(notification: Notification) {
        notificationsRepository.deleteNotification(notification)
        // The deleted notification travels with the event so that an undo can hand it to
        // restoreNotification.
        sendEvent(ShowUndoToast(notification))
    }

    fun markNotificationRead(notification: Notification) {
        // Only notifications with status 1 are reported, keyed by their date.
        if (notification.status == 1) notificationsRepository.onNotificationRead(notification.date)
    }

    fun selectTab(tab: Int) = tabState.update { it.copy(tab = tab) }

    fun restoreNotification(notification: Notification) {
        notificationsRepository.saveNotification(notification)
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is NotificationCenterItemsAdapter.NotificationShownEvent -> markNotificationRead(action.notification)
            is NotificationCenterItemsAdapter.ButtonClickEvent -> sendEvent(OpenPush(action.data))
            is NotificationCenterItemsAdapter.NotificationDeleteEvent -> deleteNotification(action.notification)
            is NotificationCenterItemsAdapter.PersonalOfferClickEvent -> onOfferSelected(action.personalOffer)
            is NotificationCenterItemsAdapter.PromoCodeCopyEvent -> onPromocodeCopied(action.promoCode)
        }
    }

    override fun onActivated() {
        if (userManager.isLogged()) {
            // A new id after sign-in discards the previous user's offers and resets paging.
            if (userId != userManager.user.id) {
                // case when user signs out and signs in again
                userId = userManager.user.id
                personalOffers = emptyList()
                currentPage = 1
                total = -1
                totalPages = -1
            }
            // Returning to the screen does not refetch. If the first page fails, totalPages stays
            // -1, so the next activation retries.
            if (totalPages == -1) loadPersonalOffers()
        } else {
            // Logged-out users get an empty offers tab that asks them to sign in, and no request
            // is made.
            personalOffersState.update { it.copy(showEmpty = true, needAuth = true) }
        }
    }

    data class OpenPush(val data: Map<String, String>) : BaseViewModel.Event
    data class ShowCodeCopied(val code: String) : BaseViewModel.Event
    data class ShowUndoToast(val notification: Notification) : BaseViewModel.Event

    data class TabNotificationsUiState(
        val items: List<ListItem2> = emptyList(),
        val showEmpty: Boolean = false,
    )

    data class TabPersonalOffersUiState(
        val items: List<ListItem2> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
        val showEmpty: Boolean = false,
        val needAuth: Boolean = false,
    )

    /**
     * selectTab replaces the tab through copy, which gives the flow a new value to emit; setTab
     * changes the existing instance in place.
     */
    data class UiState(private var tab: Int = 0, val personalOffersUnread: Int = 0, val totalNotifications: Int = 0) {
        fun setTab(tab: Int) {
            this.tab = tab
        }
    }
}
