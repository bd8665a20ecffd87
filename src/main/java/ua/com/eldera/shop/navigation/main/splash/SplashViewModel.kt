package ua.com.eldera.shop.navigation.main.splash

import ua.com.eldera.shop.navigation.base.BaseViewModel
import ua.com.eldera.shop.navigation.utils.Event

/**
 * The splash closes (BottomNavFragment pops it off the back stack) on a tap or when the logo
 * animation ends, whichever comes first; the other one is then ignored.
 */
class SplashViewModel : BaseViewModel() {

    private var closed = false

    fun onSplashClick() = close()

    fun onSplashAnimationEnd() = close()

    private fun close() {
        if (closed) return
        closed = true
        navigationEventsData.value = Event(Unit)
    }
}
