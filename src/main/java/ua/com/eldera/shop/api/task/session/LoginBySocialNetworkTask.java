/*
 * Exchanges a social-network access token for the app's own session tokens, picking one of three
 * request shapes by which of email and password were supplied. The task is also its own callback:
 * run sends the request with this, and the API then calls onSuccess or onFailure. On success the
 * tokens go into the shared API manager, the user is fetched and any saved notification token is
 * registered. On failure the server's error code becomes an EventBus event, so the UI can ask for
 * an email or a password, or show an error.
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
import ua.com.eldera.shop.model.eventbus.AlreadyBindedEvent;
import ua.com.eldera.shop.model.eventbus.InvalidPasswordEvent;
import ua.com.eldera.shop.model.eventbus.NeedEmailEvent;
import ua.com.eldera.shop.model.eventbus.NeedPasswordEvent;
import ua.com.eldera.shop.model.eventbus.UnknownErrorEvent;
import ua.com.eldera.shop.model.eventbus.UserBlockedEvent;
import ua.com.eldera.shop.utils.Utils;

public class LoginBySocialNetworkTask extends BaseSessionTask {

    private final String socialNetwork;
    private final String accessToken;
    /**
     * Optional; null or empty makes run send the token-only request.
     */
    private final String email;
    /**
     * Sent only when email is non-empty as well; a password without an email is ignored by run.
     */
    private final String password;

    /**
     * First attempt, with no email or password; chains down to the five-argument constructor with
     * nulls.
     */
    public LoginBySocialNetworkTask(SessionApi sessionApi, String socialNetwork, String accessToken) {
        this(sessionApi, socialNetwork, accessToken, null);
    }

    public LoginBySocialNetworkTask(SessionApi sessionApi, String socialNetwork, String accessToken, String email) {
        this(sessionApi, socialNetwork, accessToken, email, null);
    }

    public LoginBySocialNetworkTask(SessionApi sessionApi, String socialNetwork, String accessToken, String email, String password) {
        super(sessionApi);
        this.socialNetwork = socialNetwork;
        this.accessToken = accessToken;
        this.email = email;
        this.password = password;
    }

    @Override
    public void run() {
        // Empty email sends network and token only. A need_email or need_password reply posts an
        // event carrying these same fields, so a follow-up task can be built with more arguments.
        if (TextUtils.isEmpty(email)) {
            api.loginViaSocialNetwork(
                    socialNetwork,
                    accessToken,
                    "android",
                    "YOUR_CLIENT_SECRET",
                    "social",
                    this);
        } else if (TextUtils.isEmpty(password)) {
            // Email without a password: the shape used after need_email.
            api.loginViaSocialNetwork(
                    socialNetwork,
                    email,
                    accessToken,
                    "android",
                    "YOUR_CLIENT_SECRET",
                    "social",
                    this);
        } else {
            // Email and password both present; a password given alone never reaches this branch.
            api.loginViaSocialNetwork(
                    socialNetwork,
                    email,
                    password,
                    accessToken,
                    "android",
                    "YOUR_CLIENT_SECRET",
                    "social",
                    this);
        }
    }

    @Override
    public void onSuccess(TokenResponse tokenResponse, Response response) {
        // Only two network names send an analytics event, and any other value skips it. A null
        // socialNetwork would throw from this switch.
        switch (socialNetwork) {
            case "facebook":
                GtmManager.getInstance().sendEventAuthPageSignInSocialFB();
                break;
            case "vkontakte":
                GtmManager.getInstance().sendEventAuthPageSignInSocialVK();
                break;
        }
        // The relative expiry is turned into a deadline by Utils.getTokenDeadTime, and the tokens
        // are stored before the follow-up calls below.
        App.API_MANAGER.setAuthorizationInfo(tokenResponse.getAccessToken(),
                Utils.getTokenDeadTime(tokenResponse.getExpiresIn()),
                tokenResponse.getRefreshToken(),
                tokenResponse.getTokenType());
        App.API_MANAGER.getUserInfo();
        // The saved notification id token is registered only when one exists; an empty or null
        // value skips the call.
        if (!TextUtils.isEmpty(App.getInstance().getPreferenceManager().restoreInstanceIdToken())) {
            App.API_MANAGER.registerNotificationServiceToken(
                    App.getInstance().getPreferenceManager().restoreInstanceIdToken());
        }
    }

    @Override
    public void onFailure(RetrofitError error) {
        // Only HTTP errors carry a server body worth parsing; every other kind goes straight to
        // the base handler.
        if (error.getKind().equals(RetrofitError.Kind.HTTP)) {
            try {
                // A body that cannot be read, or one with a null error field, throws here or at
                // the switch and lands in the catch below.
                SessionError sessionError = (SessionError) error.getBodyAs(SessionError.class);
                switch (sessionError.getError()) {
                    case "invalid_request":
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        // Thrown inside the try, so the catch below also runs: it sends a second
                        // report with the error message and calls super.onFailure. not_implemented
                        // takes the same path.
                        throw new IllegalArgumentException(sessionError.getErrorDescription());

                    case "not_implemented":
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        throw new UnsupportedOperationException(sessionError.getErrorDescription());

                    case "user_blocked":
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        EventBus.getDefault().post(new UserBlockedEvent());
                        break;

                    case "invalid_password":
                        EventBus.getDefault().post(new InvalidPasswordEvent());
                        break;

                    // Carries the original token and email so a retry can add the password through
                    // the five-argument constructor.
                    case "need_password":
                        EventBus.getDefault().post(new NeedPasswordEvent(socialNetwork, accessToken, email));
                        break;

                    case "need_email":
                        EventBus.getDefault().post(new NeedEmailEvent(socialNetwork, accessToken));
                        break;

                    case "already_binded":
                        EventBus.getDefault().post(new AlreadyBindedEvent(email, accessToken, socialNetwork));
                        break;

                    // Shown to the UI as an unknown error but, unlike the plain error case, not
                    // reported to Crashlytics.
                    case "social_error":
                        EventBus.getDefault().post(new UnknownErrorEvent());
                        break;

                    case "error":
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        EventBus.getDefault().post(new UnknownErrorEvent());
                        break;

                    // Unrecognised codes are reported, then handled by the base class.
                    default:
                        postErrorToCrashlytics(-1, getRequestString(), new Gson().toJson(error.getBody()));
                        super.onFailure(error);
                }
            } catch (Exception e) {
                postErrorToCrashlytics(-1, getRequestString(), error.getMessage());
                super.onFailure(error);
            }
        } else {
            super.onFailure(error);
        }
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

    @Override
    public String getRequestString() {
        // Builds the fixed label "POST/grant_type=social" that this task passes to
        // postErrorToCrashlytics.
        return new StringBuilder()
                .append("POST")
                .append("/")
                .append("grant_type")
                .append("=")
                .append("social")
                .toString();
    }
}
