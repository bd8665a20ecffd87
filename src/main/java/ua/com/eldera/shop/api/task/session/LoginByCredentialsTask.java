/*
 * Signs a user in with email and password through the session API's password grant, also sending
 * any token saved for a temporary password. On success it stores the returned tokens in the API
 * manager, starts fetching user info and re-registers the notification token if one is saved. It
 * then announces the login on the EventBus and clears the temporary-password token. On HTTP
 * failure it decodes the session error, reports it to analytics and maps it to a specific EventBus
 * event or to the base session failure handling.
 */
package ua.com.eldera.shop.api.task.session;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.request.SessionApi;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.SessionError;
import ua.com.eldera.shop.model.dto.session.TokenResponse;
import ua.com.eldera.shop.model.eventbus.InvalidPasswordEvent;
import ua.com.eldera.shop.model.eventbus.InvalidUserEvent;
import ua.com.eldera.shop.model.eventbus.LoginByCredentialsEvent;
import ua.com.eldera.shop.model.eventbus.UnknownErrorEvent;
import ua.com.eldera.shop.model.eventbus.UserBlockedEvent;
import ua.com.eldera.shop.utils.Utils;

public class LoginByCredentialsTask extends BaseSessionTask {
    private final String username;
    private final String password;
    /**
     * Read from preferences when the task is built, so a token stored later is not used by this
     * instance; an empty value means none was saved.
     */
    private final String tokenForTemporaryPassword;

    public LoginByCredentialsTask(SessionApi api, String username, String password) {
        super(api);
        this.username = username;
        this.password = password;
        tokenForTemporaryPassword = App.getInstance().getPreferenceManager().restoreTokenForTemporaryPassword();
    }

    @Override
    public void run() {
        api.retrieveTokenByCredentials(
                username,
                password,
                "android",
                "YOUR_CLIENT_SECRET",
                "password",
                tokenForTemporaryPassword,
                this); // pass the current class (which is a retrofit Callback)
    }

    @Override
    public void onSuccess(TokenResponse tokenResponse, Response response) {

        GtmManager.getInstance().sendEventSignInSuccessfulEmail();

        // Utils.getTokenDeadTime turns the server's expires-in value into a deadline, and
        // authorization is stored before the follow-up calls below are started.
        App.API_MANAGER.setAuthorizationInfo(tokenResponse.getAccessToken(), Utils.getTokenDeadTime(tokenResponse.getExpiresIn()), tokenResponse.getRefreshToken(), tokenResponse.getTokenType());
        App.API_MANAGER.getUserInfo();

        // Registration is attempted only when a non-empty instance-id token is stored.
        if (!TextUtils.isEmpty(App.getInstance().getPreferenceManager().restoreInstanceIdToken())) {
            App.API_MANAGER.registerNotificationServiceToken(App.getInstance().getPreferenceManager().restoreInstanceIdToken());
        }

        EventBus.getDefault().post(new LoginByCredentialsEvent(tokenResponse));

        // The temporary-password token is cleared only after a successful login that actually sent
        // one, so a failed attempt keeps it for the next try.
        if (!TextUtils.isEmpty(tokenForTemporaryPassword)) {
            App.getInstance().getPreferenceManager().storeTokenForTemporaryPassword("");
        }
    }

    @Override
    public String getRequestString() {
        return "POST/"
                + "grant_type" + "=" + "password";
    }

    @Override
    public void onFailure(RetrofitError error) {
        // Error strings are first reduced to a numeric type and then handled; both
        // "invalid_request" and this starting value give type 0.
        int type = 0;
        if (error.getKind().equals(RetrofitError.Kind.HTTP)) {
            try {
                // If decoding fails, or the error string is null (a switch on a null String throws
                // NullPointerException), control moves to the catch below.
                SessionError sessionError = (SessionError) error.getBodyAs(SessionError.class);
                GtmManager.getInstance().sendEventSignInFailError(new String[]{sessionError.getError()});
                switch (sessionError.getError()) {
                    case ERROR:
                        type = 4;
                        break;
                    case INVALID_REQUEST:
                        type = 0;
                        break;
                    case INVALID_USER:
                        type = 3;
                        break;
                    case INVALID_PASSWORD:
                        type = 2;
                        break;
                    case NOT_IMPLEMENTED:
                        type = 1;
                        break;
                    case USER_BLOCKED:
                        type = 5;
                        break;
                    default:
                        type = -1;
                        break;
                }
                switch (type) {
                    // The exceptions thrown for types 0 and 1 are caught by the surrounding catch,
                    // so these cases end with a second Crashlytics report and the base session
                    // failure handling.
                    case 0:
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        throw new IllegalArgumentException(sessionError.getErrorDescription());
                    case 1:
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        throw new UnsupportedOperationException(sessionError.getErrorDescription());
                    // For example, "invalid_password" maps to 2, and only InvalidPasswordEvent is
                    // posted: there is no Crashlytics report and no TokenFailureEvent, since super
                    // is not called.
                    case 2:
                        EventBus.getDefault().post(new InvalidPasswordEvent());
                        break;
                    case 3:
                        EventBus.getDefault().post(new InvalidUserEvent(username));
                        break;
                    case 4:
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        EventBus.getDefault().post(new UnknownErrorEvent());
                        break;
                    case 5:
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        EventBus.getDefault().post(new UserBlockedEvent());
                        break;
                    // Unrecognised error strings get type -1; they are reported and then passed to
                    // BaseSessionTask.onFailure, which posts TokenFailureEvent.
                    default:
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        super.onFailure(error);
                        break;
                }

            } catch (Exception e) {
                postErrorToCrashlytics(-1, getRequestString(), error.getMessage());
                super.onFailure(error);
            }
        } else {
            // Network, conversion and unexpected errors skip decoding and go straight to the base
            // failure handling.
            super.onFailure(error);
        }
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
