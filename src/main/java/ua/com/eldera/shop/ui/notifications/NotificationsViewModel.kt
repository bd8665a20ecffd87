/*
 * Shows the repository's notifications as a list screen state and forwards delete, restore and
 * read actions back to the repository. The init block collects the repository state for the view
 * model's lifetime, keeps the latest list in a field, and calls showItems, which builds the rows
 * on the injected dispatcher and pushes them into a StateFlow exposed as LiveData. Deleting also
 * emits an undo event carrying the removed notification, which restoreNotification can save back.
 */
package ua.com.eldera.shop.ui.notifications

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.repository.NotificationsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.collectIn

@HiltViewModel
class NotificationsViewModel @Inject constructor(
  private val repository: NotificationsRepository,
  private val dispatcher: CoroutineDispatcher
) : BaseViewModel() {

  private val uiStateFlow = MutableStateFlow(UiState())
  val liveUiState: LiveData<UiState> = uiStateFlow.asLiveData()

  private var notifications = listOf<Notification>()

  init {
    repository.state.collectIn(viewModelScope) {
      loadingType = if (it.notifications.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
      // Shared with showItems, which reads this field later on the injected dispatcher.
      notifications = it.notifications
      loadingType = LoadingType.NONE
      showItems()
    }
  }

  private fun showItems() {
    viewModelScope.launch(dispatcher) {
      // Rows appear in reverse of the repository order, e.g. a stored list [a, b, c] becomes rows
      // c, b, a.
      val items = notifications.reversed().map { NotificationItem(it) }
      // The copy keeps any other state fields, and showEmpty is true only when there are no rows,
      // so an empty repository list shows the empty view.
      uiStateFlow.update { it.copy(items = items, showEmpty = items.isEmpty()) }
    }
  }

  override fun onActivated() {
    // Only asks for a sync; new data reaches the screen through the state collection started in
    // init.
    repository.sync()
  }

  fun deleteNotification(notification: Notification) {
    repository.deleteNotification(notification)
    // The event holds the whole notification so an undo can pass it to restoreNotification
    // unchanged.
    sendEvent(ShowUndoToast(notification))
  }

  fun markAsRead(notification: Notification) {
    // Only status 1 (unread) triggers the call, which marks the notification of this date as read.
    if (notification.status == 1)
      repository.onNotificationRead(notification.date)
  }

  fun restoreNotification(notification: Notification) {
    repository.saveNotification(notification)
  }

  data class ShowUndoToast(val notification: Notification) : Event
  data class UiState(val items: List<NotificationItem> = listOf(), val showEmpty: Boolean = false)
}
