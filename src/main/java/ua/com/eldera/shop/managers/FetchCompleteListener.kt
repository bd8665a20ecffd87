/*
 * Provides a shared completion callback for Boolean tasks that writes a debug log line only when
 * the task succeeds; an unsuccessful task produces no output.
 */
package ua.com.eldera.shop.managers

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import timber.log.Timber

internal object FetchCompleteListener : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            Timber.d(">> OnCompleteListener")
        }
    }
}
