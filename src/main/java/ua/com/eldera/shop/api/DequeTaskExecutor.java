/*
 * Keeps its own task queue, separate from the inherited one, and runs the head task on a new
 * thread whenever no task is active. Before a task starts, an invalid access token causes a
 * token-restore task to be queued ahead of the waiting ones, and that task runs first. onFinished
 * drops the head and starts the next task, onRetry re-queues a task at the tail, and clearTasks
 * cancels every queued task with the given error.
 */
package ua.com.eldera.shop.api;

import android.text.TextUtils;

import java.util.Calendar;

import retrofit.RetrofitError;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.request.SessionApi;
import ua.com.eldera.shop.api.task.BaseApiTask;
import ua.com.eldera.shop.api.task.session.RestoreClientAccessTokenTask;
import ua.com.eldera.shop.api.task.session.RestoreDeviceAccessTokenTask;
import ua.com.eldera.shop.managers.ApiManager;
import ua.com.eldera.shop.model.dto.session.TokenResponse;

// runs queued tasks one at a time, restoring the access token first when needed
public class DequeTaskExecutor extends ApiTaskExecutor {

    private ApiTaskQueue tasks = new ApiTaskQueue();

    @Override
    public synchronized void execute(BaseApiTask task) {
        LOG.e("# ADD TO EXECUTOR " + task.getClass().getSimpleName() + ", SIZE " + tasks.size());
        task.setCallback(this);
        tasks.add(task);

        nextTask();
    }

    private synchronized void nextTask() {
        if (!tasks.isActive() && tasks.size() > 0) {
            //restore the access token before the next task if it is no longer valid
            if (!App.API_MANAGER.isAccessTokenValid()) {
                refreshToken();
            }

            BaseApiTask nextTask = tasks.peekFirst();
            if (nextTask != null) {
                LOG.e(">> NEXT TASK " + nextTask.getClass().getSimpleName() + ", SIZE " + tasks.size());
                tasks.activate();
                new Thread(nextTask).start();
            }
        }
    }

    @Override
    public void onFinished(BaseApiTask task) {
        // Logs the size minus one because the finished task is still at the head until the removal
        // below.
        LOG.e("<< FINISH TASK " + task.getClass().getSimpleName() + ", SIZE " + (tasks.size() - 1));
        if(tasks.peekFirst() != null){
            tasks.removeFirst();
        }
        tasks.deactivate();
        nextTask();
    }

    @Override
    public void onRetry(BaseApiTask task) {
        LOG.e("### ON RETRY LAST " + task.getClass().getSimpleName());
        // Appends the task to the tail; it does not clear the active flag or start the next task.
        tasks.addLast(task);
    }

    @Override
    public synchronized void clear() {
        tasks.clear();
        tasks.deactivate();
    }

    @Override
    public void clearTasks(RetrofitError error) {
        LOG.e("### CLEAN TASKS ");
        // Each queued task gets canceled(error), including a head task whose thread is still
        // running, and the active flag is left unchanged.
        for (BaseApiTask task : tasks) {
            task.canceled(error);
        }
        tasks.clear();
    }


    public void refreshToken() {
        //restore token
        LOG.e("### RESTORE TOKEN TASK");
        // Resets the authorization info to empty strings and the current time, passing the
        // existing refresh token through.
        App.API_MANAGER.setAuthorizationInfo("", Calendar.getInstance(), App.API_MANAGER.getRefreshToken(), "");
        BaseApiTask<SessionApi, TokenResponse> tokenTask;
        // A logged-in user with a non-empty refresh token restores the client token from it;
        // otherwise a device token is requested.
        if(App.DATA_MANAGER.isUserLogged() && !TextUtils.isEmpty(App.API_MANAGER.getRefreshToken())){
            tokenTask = new RestoreClientAccessTokenTask(ApiManager.getSessionApi(), App.API_MANAGER.getRefreshToken());
        }else{
            tokenTask = new RestoreDeviceAccessTokenTask(ApiManager.getSessionApi());
        }
        tokenTask.setCallback(this);
        // Pushed rather than added, so it goes ahead of the tasks already waiting, as the comment
        // in nextTask expects.
        tasks.push(tokenTask);
    }
}
