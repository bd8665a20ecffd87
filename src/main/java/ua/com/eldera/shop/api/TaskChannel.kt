package ua.com.eldera.shop.api

import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

/**
 * This is channel of tasks (functions) that are being processed one by one by single coroutine that is launched on construction
 * @param defaultDispatcher : specify dispatcher for coroutine to run task
 * @param applicationScope : specify scope where coroutine will be launched
 */
class TaskChannel @Inject constructor(defaultDispatcher: CoroutineDispatcher,
                                      applicationScope: CoroutineScope) {
    /**
     * Rendezvous channel with no buffer: send suspends until the consumer takes the task, so act
     * waits while an earlier task is still running.
     */
    private val tasks = Channel<Task<*>>()

    init {
        applicationScope.launch(defaultDispatcher) {
            // Tasks run one at a time in send order; invoke catches every failure, so one throwing
            // task never stops this loop.
            tasks.consumeEach { it.invoke() }
        }
    }

    // waits for previous tasks to complete if there were executed before
    suspend fun <T> act(block: suspend () -> T): Deferred<T> {
        // wraps block to Task and send to channel:tasks == Queue
        // and returns wrapped task:Deferred that will complete when coroutine process it
        return Task(block).also { tasks.send(it) }
    }

    suspend fun <T> actAndReply(block: suspend () -> T): T {
        // wraps block to Task and send to channel:tasks == Queue
        // and returns wrapped task:Deferred that will complete when coroutine process it, finally returns result when completed
        return act(block).await()
    }

    private class Task<T>(block: suspend () -> T) : CompletableDeferred<T> by CompletableDeferred() {
        private var block: (suspend () -> T)? = block

        suspend fun invoke() {
            try {
                complete(block!!.invoke())
            } catch (t: Throwable) {
                completeExceptionally(t)
            } finally {
                // Drops the block and whatever it captured once the result is set.
                block = null
            }
        }
    }
}
