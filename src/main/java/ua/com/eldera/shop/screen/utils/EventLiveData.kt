package ua.com.eldera.shop.screen.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData for one-off events: each value set reaches only the first observer that runs, once.
 */
class EventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        // Raised before super.setValue, which dispatches to the wrapped observers at once.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Sends an event that carries no value: for EventLiveData<Unit>, whose observers get Unit.
     */
    @Suppress("UNCHECKED_CAST")
    @MainThread
    fun call() {
        value = Unit as T
    }
}
