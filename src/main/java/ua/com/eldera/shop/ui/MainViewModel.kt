/*
 * Backs the main screen with two observable values: the cart item count and a single flag for
 * whether any unread indicator should show. The init block starts all collectors in
 * viewModelScope, so they stop when the ViewModel is cleared. The flag is recomputed whenever the
 * notifications, user counters or user state flow emits. The lifecycle hooks from BaseViewModel
 * start the counters worker on deactivation and refresh the user on activation.
 */
package ua.com.eldera.shop.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.NotificationsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.launchAndCollect

@HiltViewModel
class MainViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val notificationsRepository: NotificationsRepository,
    private val userManager: UserManager,
    private val dataRepository: DataRepository
) : BaseViewModel() {

    /**
     * Starts as false and stays false until all three combined flows have emitted at least once.
     */
    private val mutableHasNotifications = MutableLiveData(false)
    val hasNotifications: LiveData<Boolean> = mutableHasNotifications

    private val mutableCartCount = MutableLiveData(0)
    val cartCount: LiveData<Int> = mutableCartCount

    init {
        cartRepository.stateFlow.launchAndCollect(viewModelScope) {
            mutableCartCount.value = it.count
        }

        // Each value from the wishlist state flow is discarded; only the collection itself is
        // started.
        wishlistsRepository.getStateFlow().launchAndCollect(viewModelScope) {}

        viewModelScope.launch {
            // Any one source is enough: for example, 0 notifications, messagesUnread 2 and no
            // email warning gives true, while all counts 0 and no warning gives false.
            combine(
                notificationsRepository.state,
                dataRepository.userCountersFlow,
                userManager.userStateFlow
            ) { notificationsState, countersState, userState ->
                notificationsState.count > 0
                        || countersState.messagesUnread > 0
                        || countersState.personalOffersUnread > 0
                        || countersState.trackingUnread > 0
                        || userState.showEmailWarning()
            }.collect {
                mutableHasNotifications.value = it
            }
        }
    }

    override fun onDeactivated() {
        // The counters worker is started when the screen is deactivated and is not stopped on
        // activation.
        dataRepository.startUserCountersWorker()
    }

    override fun onActivated() {
        userManager.refreshIfNeeded()
    }
}
