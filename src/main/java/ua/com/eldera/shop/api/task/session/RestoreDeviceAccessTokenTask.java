/*
 * Gets a device token with the OAuth client_credentials grant, a token for the client itself
 * rather than a user. onSuccess clears the cached user, stores the returned tokens, may register
 * the notification id and then posts TokenEvent. It sends only the fixed client fields, so the
 * request never varies between runs.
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

public class RestoreDeviceAccessTokenTask extends BaseSessionTask {

    public RestoreDeviceAccessTokenTask(SessionApi sessionApi) {
        super(sessionApi);
    }

    @Override
    public void run() {
        api.retrieveDeviceToken(
                "android",
                "YOUR_CLIENT_SECRET",
                "client_credentials",
                this);
    }

    @Override
    public void onSuccess(TokenResponse tokenResponse, Response response) {
        LOG.e("### RestoreDeviceAccessTokenTask onSuccess");
        // The cached user is cleared before the tokens are replaced; unlike the other session
        // tasks, getUserInfo is not called afterwards.
        App.DATA_MANAGER.setUser(null);
        // The refresh token is stored as received, even if empty, whereas the refresh task keeps
        // the old one.
        App.API_MANAGER.setAuthorizationInfo(tokenResponse.getAccessToken(),
                Utils.getTokenDeadTime(tokenResponse.getExpiresIn()),
                tokenResponse.getRefreshToken(),
                tokenResponse.getTokenType());
        // Gated both by Utils.isTimeToSendInstanceIdToken and by a saved token being present.
        if (Utils.isTimeToSendInstanceIdToken() && !TextUtils.isEmpty(App.getInstance().getPreferenceManager().restoreInstanceIdToken())) {
            App.API_MANAGER.registerNotificationServiceToken(App.getInstance().getPreferenceManager().restoreInstanceIdToken());
        }
        EventBus.getDefault().post(new TokenEvent(tokenResponse));
    }

    @Override
    public String getRequestString() {
        // Fixed label "POST/grant_type=client_credentials" for Crashlytics reports.
        return new StringBuilder()
                .append("POST")
                .append("/")
                .append("grant_type")
                .append("=")
                .append("client_credentials")
                .toString();
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }
}
