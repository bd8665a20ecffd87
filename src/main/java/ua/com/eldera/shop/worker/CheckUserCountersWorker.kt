package ua.com.eldera.shop.worker

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.repository.DataRepository

/**
 * Polls the signed-in user's counters (unread messages and the like). DataRepository decides
 * whether a request is due and schedules the next run; only one run is queued at a time.
 */
@HiltWorker
class CheckUserCountersWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val dataRepository: DataRepository
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        dataRepository.checkUnreadMessagesCount(checkImmediately = false)
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "check_user_counters"

        fun start(context: Context) = scheduleAfter(context, 0L)

        fun scheduleAfter(context: Context, delayMillis: Long) {
            val work = OneTimeWorkRequestBuilder<CheckUserCountersWorker>()
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, work)
        }
    }
}
