/*
 * Registers a new account from login, password and display name, then signs the user in at once
 * with the returned tokens. run sends the request with this task as the callback. onSuccess stores
 * the tokens, loads the user, registers any saved notification token, records an analytics event
 * and posts RegisterUserEvent. onFailure turns the server's error code first into a small integer
 * and then into an event, reporting to Crashlytics in every HTTP case except an already registered
 * user.
 */
package ua.com.eldera.shop.api.task.session;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.request.SessionApi;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.SessionError;
import ua.com.eldera.shop.model.dto.session.TokenResponse;
import ua.com.eldera.shop.model.eventbus.ErrorMessageEvent;
import ua.com.eldera.shop.model.eventbus.RegisterUserEvent;
import ua.com.eldera.shop.model.eventbus.UnknownErrorEvent;
import ua.com.eldera.shop.model.eventbus.UserAlreadyExistsEvent;
import ua.com.eldera.shop.utils.Utils;

public class RegisterUserTask extends BaseSessionTask {

    private final String login, password, name;

    public RegisterUserTask(SessionApi sessionApi, String login, String password, String name) {
        super(sessionApi);
        this.login = login;
        this.password = password;
        this.name = name;
    }

    @Override
    public void run() {
        api.registerUser(
                login,
                password,
                name,
                "android",
                "YOUR_CLIENT_SECRET",
                "register",
                this);
    }

    @Override
    public void onSuccess(TokenResponse tokenResponse, Response response) {
        App.API_MANAGER.setAuthorizationInfo(tokenResponse.getAccessToken(),
                Utils.getTokenDeadTime(tokenResponse.getExpiresIn()),
                tokenResponse.getRefreshToken(),
                tokenResponse.getTokenType());
        App.API_MANAGER.getUserInfo();
        if (!TextUtils.isEmpty(App.getInstance().getPreferenceManager().restoreInstanceIdToken())) {
            App.API_MANAGER.registerNotificationServiceToken(
                    App.getInstance().getPreferenceManager().restoreInstanceIdToken());
        }
        GtmManager.getInstance().sendEventSignUpRegistrationSuccess();
        EventBus.getDefault().post(new RegisterUserEvent(tokenResponse));
    }

    @Override
    public void onFailure(RetrofitError error) {
        // -1 means unrecognised; any code missing from the first switch keeps it and reaches the
        // default branch below.
        int errorCode = -1;
        boolean isHttpError = error.getKind().equals(RetrofitError.Kind.HTTP);

        try {
            if (isHttpError) {
                SessionError sessionError = (SessionError) error.getBodyAs(SessionError.class);
                // An empty or codeless body goes to the base handler with no analytics or
                // Crashlytics report.
                if (sessionError == null || sessionError.getError() == null) {
                    super.onFailure(error);
                    return;
                }
                // The raw code is sent to analytics before mapping, so unrecognised codes are
                // tracked too.
                GtmManager.getInstance().sendEventSignUpRegistrationFail(sessionError.getError());

                // For example, "error_message" sets errorCode to 2, and the second switch then
                // posts the server's description text to the UI.
                switch (sessionError.getError()) {
                    case "user_already_registered":
                        errorCode = 0;
                        break;

                    case "error":
                        errorCode = 1;
                        break;

                    case "error_message":
                        errorCode = 2;
                        break;

                    default:
                        break;
                }

                // Split from the string switch so each code's effect is listed in one place, with
                // -1 falling into the default.
                switch (errorCode) {
                    case 0:
                        EventBus.getDefault().post(new UserAlreadyExistsEvent(login));
                        break;

                    case 1:
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        EventBus.getDefault().post(new UnknownErrorEvent());
                        break;

                    case 2:
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        EventBus.getDefault().post(new ErrorMessageEvent(sessionError.getDescription().getContent()));
                        break;

                    default:
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        super.onFailure(error);
                }
            } else {
                super.onFailure(error);
            }
        } catch (JsonSyntaxException e) {
            super.onFailure(error);
        }
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

    @Override
    public String getRequestString() {
        // Fixed label "POST/grant_type=register" used in this task's Crashlytics reports.
        return new StringBuilder()
                .append("POST")
                .append("/")
                .append("grant_type")
                .append("=")
                .append("register")
                .toString();
    }
}
