package ua.com.eldera.shop.repository

import androidx.annotation.StringRes
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * App-wide one-off events: the data layer sends them, whichever screen is showing collects them.
 * Sending never suspends, so it also works from network callbacks; an event sent while nothing
 * collects is dropped once the buffer is full.
 */
@Singleton
class AppEvents @Inject constructor() {

    private val _events = MutableSharedFlow<Event>(extraBufferCapacity = 16)

    val events: SharedFlow<Event> = _events.asSharedFlow()

    fun sendEvent(event: Event) {
        _events.tryEmit(event)
    }

    open class Event {
        open class ShowMessage(val text: String) : Event()
        open class ShowMessageRes(@StringRes val resId: Int) : Event()
        open class ShowSnackbar(val text: String) : Event()
        open class SmsReceivedEvent(val code: String) : Event()
        object ShowNeedAppUpdateDialog : Event()
        open class ShowVersionIsDeprecatedDialog : Event()
        open class ReconstructionEvent : Event()
    }

    /** The same events under the names the data layer sends them by; collectors of Event get them too. */
    object AppEvent {
        class ShowMessage(text: String) : Event.ShowMessage(text)
        class ShowMessageRes(@StringRes resId: Int) : Event.ShowMessageRes(resId)
        class SmsReceivedEvent(code: String) : Event.SmsReceivedEvent(code)

        class ShowVersionIsDeprecatedDialog private constructor() : Event.ShowVersionIsDeprecatedDialog() {
            companion object {
                val instance = ShowVersionIsDeprecatedDialog()
            }
        }

        class ReconstructionEvent private constructor() : Event.ReconstructionEvent() {
            companion object {
                val instance = ReconstructionEvent()
            }
        }
    }
}
