/*
 * Trades a stored refresh token for a new access token with the refresh_token grant. onSuccess
 * stores the new tokens; if neither the response nor the manager has a refresh token, an empty
 * string is stored. It then reloads the user, may register the notification token, and posts
 * TokenEvent to whoever waits on the renewal. Failures use the base class's onFailure, since none
 * is overridden here.
 */
package ua.com.eldera.shop.api.task.session;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import retrofit.client.Response;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.request.SessionApi;
import ua.com.eldera.shop.model.dto.session.TokenResponse;
import ua.com.eldera.shop.model.eventbus.TokenEvent;
import ua.com.eldera.shop.utils.Utils;

public class RestoreClientAccessTokenTask extends BaseSessionTask {

    private final String refreshToken;

    public RestoreClientAccessTokenTask(SessionApi sessionApi, String refreshToken) {
        super(sessionApi);
        this.refreshToken = refreshToken;
    }

    @Override
    public void run() {
        api.refreshToken(
                refreshToken,
                "android",
                "YOUR_CLIENT_SECRET",
                "refresh_token",
                this);
    }

    @Override
    public String getRequestString() {
        return new StringBuilder()
                .append("POST")
                .append("/")
                .append("grant_type")
                .append("=")
                .append("refresh_token")
                .toString();
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

    @Override
    public void onSuccess(TokenResponse tokenResponse, Response response) {
        LOG.e("### RestoreClientAccessTokenTask onSuccess");
        // keep the stored refresh token when the response carries none
        App.API_MANAGER.setAuthorizationInfo(tokenResponse.getAccessToken(),
                Utils.getTokenDeadTime(tokenResponse.getExpiresIn()),
                TextUtils.isEmpty(tokenResponse.getRefreshToken()) ? (TextUtils.isEmpty(App.API_MANAGER.getRefreshToken()) ? "" : App.API_MANAGER.getRefreshToken()) : tokenResponse.getRefreshToken(),
                tokenResponse.getTokenType());
        // Runs after the new tokens are stored.
        App.API_MANAGER.getUserInfo();
        // Unlike the login and register tasks, registration also needs
        // Utils.isTimeToSendInstanceIdToken to hold, besides a saved token being present.
        if (Utils.isTimeToSendInstanceIdToken() && !TextUtils.isEmpty(App.getInstance().getPreferenceManager().restoreInstanceIdToken())) {
            App.API_MANAGER.registerNotificationServiceToken(App.getInstance().getPreferenceManager().restoreInstanceIdToken());
        }
        // Posted last, once the new tokens and follow-up calls are in place.
        EventBus.getDefault().post(new TokenEvent(tokenResponse));
    }
}
