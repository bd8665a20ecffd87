/*
 * Keeps an in-memory list of the current user's notifications, loaded from the DAO in reset, and
 * publishes it as a ViewState: Error EMPTY when the list is empty, otherwise Success with a copy.
 * Swiping deletes a row from the DAO and the list, then emits ShowUndo carrying the old position,
 * which onUndoNotification uses to put the row back. Calls that take a position depend on reset
 * having filled the list first.
 */
package ua.com.eldera.shop.screen.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.database.dao.NotificationsDao
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData

class NotificationsViewModel @Inject constructor(
    private val userManager: UserManager,
    private val dataManager: DataManager,
    private val notificationsDao: NotificationsDao
) : BaseViewModel() {

    private val eventSource = EventLiveData<Event>()
    val events: LiveData<Event> = eventSource

    /**
     * Until reset loads data, the state is Success with an empty list, so EMPTY appears only after
     * a load or a deletion leaves nothing.
     */
    private val stateSource = MutableLiveData<ViewState>(ViewState.Success(emptyList()))
    val state: MutableLiveData<ViewState> = stateSource

    /**
     * The working copy that swipe, undo and reset mutate, always inside viewModelScope coroutines.
     */
    private val notifications = ArrayList<Notification>()

    private fun updateState() {
        if (notifications.isEmpty())
            stateSource.value = ViewState.Error(BaseViewModel.ErrorType.EMPTY)
        else
            stateSource.value = ViewState.Success(notifications.toList())
    }

    fun onOverlookNotification(position: Int) {
        viewModelScope.launch {
            // position indexes the working list and must be below its size, or the lookup throws.
            val notification = notifications[position]
            // an unread notification (status 1) is stored again with status 0
            if (notification.status == 1) {
                notificationsDao.insert(notification.copy(status = 0))
                dataManager.refreshNotificationsCount()
            }
        }
    }

    fun onSwipeNotification(notification: Notification, position: Int) {
        viewModelScope.launch {
            notificationsDao.delete(notification)
            // Removes the first entry equal to the swiped one and does nothing if none matches.
            notifications.remove(notification)
            updateState()

            eventSource.value = Event.ShowUndo(notification, position)
        }
    }

    fun onUndoNotification(notification: Notification, position: Int) {
        viewModelScope.launch {
            notificationsDao.insert(notification)
            // position must be at most the current size, or add throws. The published state is
            // refreshed after the row is restored, and RestoreNotification tells the view where.
            notifications.add(position, notification)
            updateState()

            eventSource.value = Event.RestoreNotification(notification, position)
        }
    }

    /*
        Overrides
     */
    override fun reset() {
        super.reset()

        viewModelScope.launch {
            val userId = userManager.user.id
            val data = notificationsDao.getByUserId(userId)
            // Clearing before addAll replaces the list, so repeated resets never duplicate rows.
            notifications.clear()
            notifications.addAll(data)
            updateState()
        }
    }

    /*
       Classes
    */
    sealed class Event {
        data class ShowUndo(val notification: Notification, val position: Int) : Event()
        data class RestoreNotification(val notification: Notification, val position: Int) : Event()
    }

    sealed class ViewState {
        data class Success(val notifications: List<Notification>) : ViewState()
        data class Error(val type: BaseViewModel.ErrorType) : ViewState()
    }
}
