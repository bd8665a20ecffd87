package ua.com.eldera.shop.navigation.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.navigation.utils.Event

/**
 * Base of the bottom-navigation screens' view models. BottomNavFragment observes its events: a
 * navigation event pops the back stack, a message or a string resource is shown to the user.
 */
abstract class BaseViewModel(
        private val backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
) : ViewModel() {

    val loading = MutableLiveData<Boolean>()

    protected val navigationEventsData = MutableLiveData<Event<Unit>>()
    protected val messageEventsData = MutableLiveData<Event<String>>()
    protected val stringResEventsData = MutableLiveData<Event<Int>>()

    fun navigationEvents(): LiveData<Event<Unit>> = navigationEventsData

    fun messageEvents(): LiveData<Event<String>> = messageEventsData

    fun stringResEvents(): LiveData<Event<Int>> = stringResEventsData

    /**
     * Starts the screen's loading; a screen that loads nothing leaves it as it is.
     */
    open fun load() {}

    /**
     * Runs the work on the main thread in this view model's scope, which ends when it is cleared.
     */
    protected fun launchWork(work: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = work)

    protected suspend fun <T> withBackground(work: suspend CoroutineScope.() -> T): T =
            withContext(backgroundDispatcher, work)
}
