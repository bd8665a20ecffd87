package ua.com.eldera.shop.ui.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger

/**
 * LiveData that delivers each set value only once: the first observer that receives it consumes it.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

  private val pending = AtomicBoolean(false)

  /**
   * Sets event to SingleLiveEvent with null value.
   */
  fun sendEvent() = setValue(null)

  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    // Every observer is wrapped. compareAndSet lets only the first one notified see the value. The
    // rest find the flag already cleared.
    if (hasActiveObservers()) Logger.e("Multiple observers registered but only one will be notified of changes.")

    // Observe the internal MutableLiveData
    super.observe(owner, Observer<T> { t -> if (pending.compareAndSet(true, false)) observer.onChanged(t) })
  }

  override fun setValue(t: T?) {
    // The flag has to be raised before super.setValue, because that call dispatches to the
    // wrappers straight away and they check it.
    pending.set(true)
    super.setValue(t)
  }
}
