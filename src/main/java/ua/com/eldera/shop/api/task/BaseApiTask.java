/*
 * Base for API calls that run as Runnables and receive their Retrofit result through success or
 * failure, each of which runs a handler and then tells the queued executor callback that this task
 * has finished. Subclasses supply the request, the success handler, and the error type and request
 * string used in reports. The shared onFailure sorts errors by Retrofit kind and by task type.
 * Token-restore failures and generic HTTP or network failures clear the queue, mark the API
 * manager disconnected and post status events. Session and retail authorization failures reset the
 * stored authorization instead.
 */
package ua.com.eldera.shop.api.task;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.net.SocketException;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.QueuedExecutorCallback;
import ua.com.eldera.shop.api.task.retail.BaseRetailTask;
import ua.com.eldera.shop.api.task.session.BaseSessionTask;
import ua.com.eldera.shop.api.task.session.RestoreDeviceAccessTokenTask;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.eventbus.BadConnectionEvent;
import ua.com.eldera.shop.model.eventbus.BadRequestEvent;
import ua.com.eldera.shop.model.eventbus.RequestStatusEvent;
import ua.com.eldera.shop.model.eventbus.VersionIsDeprecatedEvent;
import ua.com.eldera.shop.utils.Log;

/**
 * T is the API interface the task calls and E is the response body type Retrofit hands to success.
 */
public abstract class BaseApiTask<T, E> implements Runnable, Callback<E> {

	/**
	 * onFinished checks this for null, but several onFailure branches call it directly, so
	 * setCallback must run before a failure can arrive.
	 */
	protected QueuedExecutorCallback callback;
	protected Log LOG = new Log(getClass());

    private static final String ERROR_NETWORK = "network";
    private static final String ERROR_TOKEN = "token";

	private static final int ACCESS_TOKEN_PROBLEM_CODE_400 = 400;
    private static final int ACCESS_TOKEN_PROBLEM_CODE_401 = 401;
    private static final int VERSION_IS_DEPRECATED_410 = 410;

    /**
     * Used as the reported error code when the failure has no HTTP response, as in network errors.
     */
    private static String PARAM_NONE = "none";

    protected T api;

	protected BaseApiTask(T api) {
		this.api = api;
	}

	/**
	 * onFinished runs only after onSuccess returns, so the executor learns of completion after the
	 * result has been handled.
	 */
	@Override
	public void success(E e, Response response) {
		onSuccess(e, response);
		onFinished();
	}

	/**
	 * The same order as success: the failure is handled first, then the executor is told the task
	 * is done.
	 */
	@Override
	public void failure(RetrofitError error) {
		onFailure(error);
		onFinished();
	}
	
	public void setCallback(QueuedExecutorCallback callback) {
		this.callback = callback;
	}

	/**
	 * Overridable hook for the message sent to analytics; by default it is Retrofit's own error
	 * message.
	 */
	public String getErrorMessage(RetrofitError error) {
		return error.getMessage();
	}

	public void onFailure(final RetrofitError error) {
        // The code is the HTTP status as text, for example "401", or "none" when there is no
        // response.
        String errorCode = (error.getResponse() != null) ? String.valueOf(error.getResponse().getStatus()) : PARAM_NONE;
        LOG.e("errorCode " + errorCode);
        switch (error.getKind()) {
            case HTTP :
                // A failed token restore is tested first, so it wins over the session and retail
                // branches below; the whole queue is cleared and bad-request events are posted,
                // with a null status payload.
                if (this instanceof RestoreDeviceAccessTokenTask) {
                    callback.clearTasks(error);
                    postErrorToAnalytics(ERROR_TOKEN, errorCode, getRequestString(), getErrorMessage(error));
                    App.API_MANAGER.setConnected(false);
                    EventBus.getDefault().post(new RequestStatusEvent(null));
                    EventBus.getDefault().post(new BadRequestEvent());
                    break;
                }
                // Session tasks answered with 400 or 401 reset the stored authorization to empty
                // values stamped with the current time and drop the user; the queue is not cleared
                // and no events are posted.
                if (error.getResponse() != null && this instanceof BaseSessionTask && (error.getResponse().getStatus() == ACCESS_TOKEN_PROBLEM_CODE_401 || error.getResponse().getStatus() == ACCESS_TOKEN_PROBLEM_CODE_400)) {
                    postErrorToAnalytics(getErrorType(), errorCode, getRequestString(), getErrorMessage(error));
                    App.API_MANAGER.setAuthorizationInfo("", Calendar.getInstance(), "", "");
                    App.DATA_MANAGER.setUser(null);
                    break;
                }
                // Retail tasks answered with 401 blank the access token but keep the refresh
                // token, then hand this same task back through callback.onRetry instead of
                // clearing the queue.
                if (error.getResponse() != null && this instanceof BaseRetailTask && error.getResponse().getStatus() == ACCESS_TOKEN_PROBLEM_CODE_401) {
                    postErrorToAnalytics(getErrorType(), errorCode, getRequestString(), getErrorMessage(error));
                    App.API_MANAGER.setAuthorizationInfo("", Calendar.getInstance(), App.API_MANAGER.getRefreshToken(), "");
                    callback.onRetry(this);
                    break;
                }

                // Every other HTTP status gets the same teardown as a failed token restore, except
                // that the subclass supplies the error type.
                callback.clearTasks(error);
                postErrorToAnalytics(getErrorType(), errorCode, getRequestString(), getErrorMessage(error));
                App.API_MANAGER.setConnected(false);
                EventBus.getDefault().post(new RequestStatusEvent(null));
                EventBus.getDefault().post(new BadRequestEvent());

                // A 410 status also posts VersionIsDeprecatedEvent, after the bad-request events.
                if (error.getResponse().getStatus() == VERSION_IS_DEPRECATED_410) {
                    EventBus.getDefault().post(new VersionIsDeprecatedEvent());
                }
                break;

            case NETWORK:
                // Unlike the HTTP teardown, the status event here carries a new SocketException,
                // and BadConnectionEvent is posted instead of BadRequestEvent.
                callback.clearTasks(error);
                postErrorToAnalytics(ERROR_NETWORK, errorCode, getRequestString(), getErrorMessage(error));
                App.API_MANAGER.setConnected(false);
                EventBus.getDefault().post(new RequestStatusEvent(new SocketException()));
                EventBus.getDefault().post(new BadConnectionEvent());
                break;
            // Other failure kinds are only reported; the queue and the connection flag are left as
            // they are.
            default:
                postErrorToAnalytics(getErrorType(), errorCode, getRequestString(), getErrorMessage(error));
                break;
        }
	}

    protected void postErrorToAnalytics(String errorType, String errorCode, String requestString, String errorMessage) {
        LOG.e("POST ERROR ToAnalytics >>> errorType " + errorType + ", errorCode " + errorCode + ", requestString " + requestString + ", errorMessage " + errorMessage);
        GtmManager.getInstance().sendEventAdapterError(errorType, errorCode, requestString, errorMessage);
    }

	/**
	 * This does nothing unless Fabric is initialized. It records an Answers event with the code
	 * and task class name and sets Crashlytics keys, cutting the response to its first 200
	 * characters. It then calls the subclass's logCrashlyticsException so that a report goes out
	 * carrying those keys.
	 */
	protected void postErrorToCrashlytics(int errorCode, String requestString, String errorMessage) {
		if(Fabric.isInitialized()){
		    Answers.getInstance().logCustom(new CustomEvent("tasks errors")
                    .putCustomAttribute("code", String.valueOf(errorCode))
                    .putCustomAttribute("task", this.getClass().getSimpleName()));
            // The user identifier is set only for a logged-in user, because only then is getUser
            // dereferenced.
            if (App.DATA_MANAGER.isUserLogged()) Crashlytics.setUserIdentifier(String.valueOf(App.DATA_MANAGER.getUser().getId()));
		    Crashlytics.setString("code", String.valueOf(errorCode));
		    Crashlytics.setString("request", requestString);
		    Crashlytics.setString("response", errorMessage.length() > 200 ? errorMessage.substring(0, 200) : errorMessage);
		    logCrashlyticsException();
		}
	}
	
	/**
	 * The null check lets a task finish without a queue attached.
	 */
	private void onFinished() {
		if (this.callback != null) {
			this.callback.onFinished(this);
		}
	}

	/**
	 * Only logs the error kind; unlike failure, it does not call onFinished.
	 */
	public void canceled(RetrofitError error) {
		LOG.e("### CANCELED " + error.getKind());
	}
    
	public abstract String getErrorType();
	public abstract String getRequestString();
	public abstract void logCrashlyticsException();

	public abstract void onSuccess(E e, Response response);
}
