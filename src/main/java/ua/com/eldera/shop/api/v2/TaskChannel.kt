/*
 * Runs submitted suspend blocks one at a time on a single background consumer and gives each
 * caller a Deferred for the result. The rendezvous channel makes act suspend until the consumer
 * takes the task, and the consumer finishes each task before taking the next, so blocks never
 * overlap.
 */
package ua.com.eldera.shop.api.v2

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

object TaskChannel {
    @ExperimentalCoroutinesApi
    private val tasks = Channel<Task<*>>(Channel.RENDEZVOUS)

    init {
        @OptIn(ExperimentalCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.Default) {
            // Task catches a block's exception itself, so one failure does not stop this loop.
            tasks.consumeEach { it.invoke() }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun <T> act(block: suspend () -> T): Deferred<T> {
        val task = Task(block)
        tasks.send(task)
        return task
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun <T> actAndReply(block: suspend () -> T) = act(block).await()

    private class Task<T>(
        private var block: (suspend () -> T)?,
        private val delegate: CompletableDeferred<T> = CompletableDeferred()
    ) : CompletableDeferred<T> by delegate {
        suspend operator fun invoke() {
            try {
                delegate.complete(block!!())
            } catch (t: Throwable) {
                delegate.completeExceptionally(t)
            } finally {
                // Clearing the block drops the lambda reference after it has run.
                block = null
            }
        }
    }
}
