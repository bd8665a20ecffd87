/*
 * Starts collecting a flow in the given scope and returns the Job, which can cancel the collection
 * early.
 */
package ua.com.eldera.shop.util.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

inline fun <T> Flow<T>.launchAndCollect(scope: CoroutineScope, crossinline collectAction: suspend (value: T) -> Unit): Job =
        scope.launch {
            // Collection runs until the flow completes, the action throws, or the scope or Job is
            // cancelled.
            collect {
                collectAction(it)
            }
        }
