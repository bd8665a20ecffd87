/*
 * Helpers for Kotlin flows: emitting Unit, splitting one flow into per-key sub-flows backed by
 * buffered channels, and collecting a flow inside a launched coroutine.
 */
package ua.com.eldera.shop.utils.exts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

suspend fun FlowCollector<Unit>.emitUnit() {
    emit(Unit)
}

// Splits the flow into one sub-flow per key; each sub-flow is emitted once, when its key first appears.
fun <T, K> Flow<T>.groupBy(getKey: (T) -> K): Flow<Pair<K, Flow<T>>> = flow {
    val channels = mutableMapOf<K, Channel<T>>()
    try {
        collect {
            val key = getKey(it)
            val channel = channels.getOrPut(key) {
                // Send suspends once 32 items wait unread, which stalls the whole source flow.
                val newChannel = Channel<T>(32)
                // Emitted before the first send, so downstream gets each sub-flow before its first
                // item.
                emit(key to newChannel.consumeAsFlow())
                newChannel
            }
            channel.send(it)
        }
    } finally {
        // Closing the channels ends every sub-flow when the source completes or throws.
        channels.values.forEach { it.close() }
    }
}

fun <T> Flow<T>.launchAndCollect(scope: CoroutineScope, collectAction: suspend (value: T) -> Unit) =
    scope.launch {
        collect(collectAction)
    }
