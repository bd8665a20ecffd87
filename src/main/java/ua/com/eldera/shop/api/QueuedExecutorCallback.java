/*
 * Lets a running task tell its executor that it finished, that it should be retried, or that
 * queued tasks must be dropped.
 */
package ua.com.eldera.shop.api;

import retrofit.RetrofitError;

import ua.com.eldera.shop.api.task.BaseApiTask;

public interface QueuedExecutorCallback {

    void onFinished(BaseApiTask task);
    void onRetry(BaseApiTask task);

    void clearTasks(RetrofitError error);
}
