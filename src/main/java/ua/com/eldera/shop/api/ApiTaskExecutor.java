/*
 * Runs API tasks one at a time in arrival order: execute registers itself as the task's callback,
 * queues the task and, if the queue is idle, starts the head task on a new thread. The head stays
 * queued while it runs. onFinished removes it and onRetry leaves it in place, and both then clear
 * the active flag so that the next head starts.
 */
package ua.com.eldera.shop.api;

import retrofit.RetrofitError;

import ua.com.eldera.shop.api.task.BaseApiTask;
import ua.com.eldera.shop.utils.Log;

public class ApiTaskExecutor implements QueuedExecutorCallback {

    protected Log LOG = new Log(getClass());

    private ApiTaskQueue taskQueue = new ApiTaskQueue();

    public synchronized void execute(BaseApiTask task) {
        task.setCallback(this);
        taskQueue.add(task);
        nextTask();
    }

    private synchronized void nextTask() {
        if (!taskQueue.isActive()) {
           BaseApiTask nextTask = taskQueue.peekFirst();
            if (nextTask != null) {
                taskQueue.activate();
                new Thread(nextTask).start();
            }
        }
    }

    public void clear() {
        taskQueue.clear();
        taskQueue.deactivate();
    }

    @Override
    public void onFinished(BaseApiTask task) {
        if(taskQueue.peekFirst() != null){
            taskQueue.removeFirst();
        }
        onRetry(null);
    }

    @Override
    public void onRetry(BaseApiTask task) {
        taskQueue.deactivate();
        nextTask();
    }

    @Override
    public void clearTasks(RetrofitError error) {
        taskQueue.clear();
    }
}
