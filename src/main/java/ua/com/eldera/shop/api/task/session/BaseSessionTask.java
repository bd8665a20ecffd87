/*
 * Common base for tasks that call the session API and get back a TokenResponse. It names the error
 * codes the session server can return and tags errors with the "session" type. Every failure that
 * reaches its onFailure is broadcast as a TokenFailureEvent. When an HTTP response body exists,
 * its raw text replaces the default error message.
 */
package ua.com.eldera.shop.api.task.session;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import ua.com.eldera.shop.api.request.SessionApi;
import ua.com.eldera.shop.api.task.BaseApiTask;
import ua.com.eldera.shop.model.dto.session.TokenResponse;
import ua.com.eldera.shop.model.eventbus.TokenFailureEvent;

public abstract class BaseSessionTask extends BaseApiTask<SessionApi, TokenResponse> {

    /**
     * String values compared against the error field of a decoded session error;
     * LoginByCredentialsTask switches on several of them.
     */
    protected static final String ERROR = "error";
    protected static final String ERROR_MESSAGE = "error_message";

    protected static final String INVALID_REQUEST = "invalid_request";
    protected static final String NOT_IMPLEMENTED = "not_implemented";
    protected static final String INVALID_USER = "invalid_user";
    protected static final String INVALID_PASSWORD = "invalid_password";
    protected static final String ALREADY_BINDED = "already_binded";
    protected static final String USER_BLOCKED = "user_blocked";
    protected static final String NEED_PASSWORD = "need_password";
    protected static final String SOCIAL_ERROR = "social_error";
    protected static final String NEED_EMAIL = "need_email";
    protected static final String ERROR_TYPE = "session";

    protected BaseSessionTask(SessionApi api) {
        super(api);
    }

    @Override
    public void onFailure(RetrofitError error) {
        super.onFailure(error);
        // Posted after the base handling, so a subclass that overrides onFailure without calling
        // super never posts this event.
        EventBus.getDefault().post(new TokenFailureEvent(error));
    }

    @Override
    public String getErrorType() {
        return ERROR_TYPE;
    }

    @Override
    public String getErrorMessage(RetrofitError error) {
        String errorMessage = super.getErrorMessage(error);
        if (error.getResponse() != null && error.getResponse().getBody() != null) {
            // The body is cast to TypedByteArray and decoded with the platform default charset; a
            // body of any other type would fail the cast.
            errorMessage = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
        }
        return errorMessage;
    }
}
