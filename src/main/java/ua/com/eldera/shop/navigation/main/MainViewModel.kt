/*
 * Loads the main screen's title after a simulated wait and, on the first load in the process,
 * emits one navigation event. The loading flag turns true before the 2.5 second delay and false
 * after it, just before the title is posted.
 */
package ua.com.eldera.shop.navigation.main

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import ua.com.eldera.shop.navigation.base.BaseViewModel
import ua.com.eldera.shop.navigation.utils.NavigationEvent

class MainViewModel(
        backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseViewModel(backgroundDispatcher) {

    val navigationEvent = MutableLiveData<NavigationEvent>()
    val titleData = MutableLiveData<String>()

    // Navigates away only on the first launch of the splash
    private fun notifyFirstLaunch() {
        when (Splash.nextLaunchType()) {
            Splash.Type.NONE -> {
            }
            Splash.Type.DEFAULT -> navigationEvent.value = NavigationEvent()
        }
    }

    override fun load() {
        launchWork {
            // Runs first, so the navigation event is set before the loading flag turns on.
            notifyFirstLaunch()
            loadMainData()
        }
    }

    private suspend fun loadMainData() = withBackground {
        loading.postValue(true)
        delay(2500L)
        loading.postValue(false)
        titleData.postValue("MAIN")
    }
}
