/*
 * Clears the queue before each new task, so only the latest task is kept.
 */
package ua.com.eldera.shop.api;

import ua.com.eldera.shop.api.task.BaseApiTask;

public class SingleTaskExecutor extends DequeTaskExecutor {

    @Override
    public synchronized void execute(BaseApiTask task) {
        clear();
        super.execute(task);
    }
}
