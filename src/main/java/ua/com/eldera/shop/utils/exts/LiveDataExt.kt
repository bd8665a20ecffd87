package ua.com.eldera.shop.utils.exts

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import ua.com.eldera.shop.util.ext.combineLatestPair
import ua.com.eldera.shop.util.ext.combineLatestTriple
import ua.com.eldera.shop.util.ext.launchAndCollect

/**
 * The combinations of [combineLatestPair] and [combineLatestTriple]: a value is emitted only while
 * every source holds a non-null value, so the pairs and triples never hold null.
 */
@Suppress("UNCHECKED_CAST")
fun <A, B> LiveData<A>.combineLatest(b: LiveData<B>): LiveData<Pair<A, B>> =
    (this as LiveData<A?>).combineLatestPair(b as LiveData<B?>) as LiveData<Pair<A, B>>

@JvmName("combineLatestOf")
fun <A, B> combineLatest(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> = a.combineLatest(b)

fun <A, B> LiveData<A>.combine(b: LiveData<B>): LiveData<Pair<A, B>> = combineLatest(b)

@Suppress("UNCHECKED_CAST")
fun <A, B, C> LiveData<A>.combine(b: LiveData<B>, c: LiveData<C>): LiveData<Triple<A, B, C>> =
    combineLatestTriple(this as LiveData<A?>, b as LiveData<B?>, c as LiveData<C?>) as LiveData<Triple<A, B, C>>

@JvmName("combineOf")
fun <A, B> combine(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> = a.combineLatest(b)

@JvmName("combineOf")
fun <A, B, C> combine(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>): LiveData<Triple<A, B, C>> = a.combine(b, c)

fun <A, B> LiveData<A>.pairWith(b: LiveData<B>): LiveData<Pair<A, B>> = combineLatest(b)

fun <A, B, C> LiveData<A>.tripleWith(b: LiveData<B>, c: LiveData<C>): LiveData<Triple<A, B, C>> = combine(b, c)

/**
 * Each value goes to onEvent while the owner is at least STARTED.
 */
fun <T> LiveData<T>.observeEvents(owner: LifecycleOwner, onEvent: (T) -> Unit) = observe(owner) { onEvent(it) }

/**
 * Same as [launchAndCollect]: collects in scope until the Job or the scope is cancelled.
 */
fun <T> Flow<T>.collectIn(scope: CoroutineScope, action: suspend (T) -> Unit): Job = launchAndCollect(scope, action)
