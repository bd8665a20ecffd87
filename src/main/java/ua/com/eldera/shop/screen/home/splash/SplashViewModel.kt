/*
 * The animation finishing and a skip tap both end in the same emitReload call.
 */
package ua.com.eldera.shop.screen.home.splash

import javax.inject.Inject
import ua.com.eldera.shop.screen.base.BaseViewModel

class SplashViewModel @Inject constructor() : BaseViewModel() {
    fun onAnimationEnded() = emitReload()

    fun onSkip() = emitReload()
}
