/*
 * Routes each API task to one of six executors chosen by queue type, so different kinds of task
 * run on independent queues. DEFAULT and SYNC queue tasks and restore the token first when needed,
 * SEARCH and CITY keep only the newest task, and ORDER and SESSION are cleared here before each
 * new task.
 */
package ua.com.eldera.shop.api;

import java.util.HashMap;
import java.util.Map;

import ua.com.eldera.shop.api.task.BaseApiTask;

public class MainExecutor {

    public enum QueueType {
        DEFAULT,
        SEARCH,
        SESSION,
        ORDER,
        CITY,
        SYNC
    }

    /**
     * Filled for every QueueType in the constructor, so get never returns null for a non-null
     * type.
     */
    private final Map<QueueType, ApiTaskExecutor> executors = new HashMap<>();

    public MainExecutor() {
        executors.put(QueueType.DEFAULT, new DequeTaskExecutor());
        executors.put(QueueType.SEARCH, new SingleTaskExecutor());
        executors.put(QueueType.CITY, new SingleTaskExecutor());
        executors.put(QueueType.ORDER, new ApiTaskExecutor());
        executors.put(QueueType.SESSION, new ApiTaskExecutor());
        executors.put(QueueType.SYNC, new DequeTaskExecutor());
    }

    public void execute(QueueType queueType, BaseApiTask task) {
        ApiTaskExecutor executor = executors.get(queueType);

        switch (queueType) {
            case DEFAULT:
                executor.execute(task);
                break;
            case SYNC:
                executor.execute(task);
                break;
            case SESSION:
                // Clearing empties the queue and resets its active flag, so the new task starts at
                // once even if an earlier task's thread is still running.
                executor.clear();
                executor.execute(task);
                break;
            case ORDER:
                executor.clear();
                executor.execute(task);
                break;
            case SEARCH:
                executor.execute(task);
                break;
            case CITY:
                executor.execute(task);
                break;
            default:
                executor.execute(task);
                break;
        }
    }

    public void clear() {
        synchronized (executors) {
            for(ApiTaskExecutor executor : executors.values()){
                executor.clear();
            }
        }
    }
}
