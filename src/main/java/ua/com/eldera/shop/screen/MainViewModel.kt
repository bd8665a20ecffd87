/*
 * Exposes two main-screen indicators as LiveData: whether any notifications or unread messages
 * exist, and the cart count. Both stay at false and 0 until load() starts collecting the
 * repository flows in viewModelScope.
 */
package ua.com.eldera.shop.screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.util.ext.launchAndCollect

class MainViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {

    private val _hasItems = MutableLiveData(false)
    val hasItems: LiveData<Boolean> = _hasItems
    private val _count = MutableLiveData(0)
    val count: LiveData<Int> = _count

    override fun load() {
        // combine emits only after both flows have produced a value, then again on each change of
        // either. For example, 0 notifications and 3 unread messages give true.
        dataManager.notificationsCountFlow.combine(
            dataManager.unreadMessagesCountFlow,
        ) { notificationsCount, unreadMessagesCount ->
            notificationsCount > 0 || unreadMessagesCount > 0
        }.flowOn(defaultDispatcher).launchAndCollect(viewModelScope) {
            _hasItems.value = it
        }

        // The cart count is passed through unchanged.
        dataManager.cartCountFlow.launchAndCollect(viewModelScope) {
            _count.value = it
        }
    }
}
