/*
 * Delivers each value set after subscription once. setValue raises the pending flag, and the first
 * observer wrapper that clears the flag receives the value. Other wrappers, and redeliveries on
 * lifecycle changes, find the flag already cleared.
 */
package app.ui.views

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [MutableLiveData] that sends only new updates after subscription.
 */
class SingleLiveEvent<T> : MutableLiveData<T?>() {

    private val pending = AtomicBoolean(false)

    /**
     * This goes through setValue, so observers receive null as a new event.
     */
    fun clear() {
        value = null
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        if (hasActiveObservers()) {
            Logger.w("Multiple observers registered but only one will be notified of changes.")
        }
        // Observe the internal MutableLiveData
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
}
