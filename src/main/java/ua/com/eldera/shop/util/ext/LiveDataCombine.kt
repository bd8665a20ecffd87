/*
 * Merges several LiveData streams into one MediatorLiveData that carries their latest values as a
 * Pair or Triple. The observer for each source stores its value in a local that all observers of
 * that result share, then emits a new tuple only once every stored value is non-null.
 */
package ua.com.eldera.shop.util.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

// region Combine two observables
// A null from any source clears the combined value until every source has a value again
infix fun <A, B> LiveData<A?>.combineLatestPair(b: LiveData<B?>): MediatorLiveData<Pair<A?, B?>> {
    val result = MediatorLiveData<Pair<A?, B?>>()

    // Both start null, so the result stays unset until each source has delivered a non-null value
    // at least once.
    var lastA: A? = null
    var lastB: B? = null

    result.addSource(this) {
        // Checking the current value avoids posting a second null when the result was already
        // cleared.
        if (it == null && result.value != null) {
            result.value = null
        }
        lastA = it
        if (lastA != null && lastB != null) {
            result.value = lastA!! to lastB!!
        }
    }
    result.addSource(b) {
        if (it == null && result.value != null) {
            result.value = null
        }
        lastB = it
        if (lastA != null && lastB != null) {
            result.value = lastA!! to lastB!!
        }
    }

    return result
}
// endregion

// region Combine three observables
fun <A, B, C> combineLatestTriple(
    a: LiveData<A?>,
    b: LiveData<B?>,
    c: LiveData<C?>
): MediatorLiveData<Triple<A?, B?, C?>> {
    val result = MediatorLiveData<Triple<A?, B?, C?>>()

    var lastA: A? = null
    var lastB: B? = null
    var lastC: C? = null

    result.addSource(a) {
        if (it == null && result.value != null) {
            result.value = null
        }
        lastA = it
        // Example: a=1, b=null, c="x" emits nothing, and a later b=2 then emits Triple(1, 2, "x").
        if (lastA != null && lastB != null && lastC != null) {
            result.value = Triple(lastA!!, lastB!!, lastC!!)
        }
    }
    result.addSource(b) {
        if (it == null && result.value != null) {
            result.value = null
        }
        lastB = it
        if (lastA != null && lastB != null && lastC != null) {
            result.value = Triple(lastA!!, lastB!!, lastC!!)
        }
    }
    result.addSource(c) {
        if (it == null && result.value != null) {
            result.value = null
        }
        lastC = it
        if (lastA != null && lastB != null && lastC != null) {
            result.value = Triple(lastA!!, lastB!!, lastC!!)
        }
    }

    return result
}
// endregion
