package ua.com.eldera.shop.api;

import java.util.LinkedList;

import ua.com.eldera.shop.api.task.BaseApiTask;

/**
 * The tasks an executor runs in turn, the running one at the head, and whether one is running
 * now (active): the executor starts the head only while none is.
 */
public class ApiTaskQueue extends LinkedList<BaseApiTask> {

    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }
}
