/*
 * Requests a client-credentials device token from the session API only to read the X-Backend
 * response header, which it publishes as a GetXBackendValueEvent; the token in the body is
 * ignored. run starts the call with this task as the Retrofit callback, and onSuccess receives the
 * headers.
 */
package ua.com.eldera.shop.api.task.session;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;

import ua.com.eldera.shop.api.request.SessionApi;
import ua.com.eldera.shop.model.dto.session.TokenResponse;
import ua.com.eldera.shop.model.eventbus.GetXBackendValueEvent;

public class GetXBackendValueTask extends BaseSessionTask {

    public GetXBackendValueTask(SessionApi api) {
        super(api);
    }

    @Override
    public void onSuccess(TokenResponse tokenResponse, Response response) {
        // Stays empty when no header matches; when several match, the last one wins, because the
        // loop never stops early.
        String xBackend = "";
        List<Header> headerList = response.getHeaders();
        for(Header header : headerList){
            LOG.e(header.getName() + " " + header.getValue());
            // Header names are compared case-insensitively.
            if("X-Backend".equalsIgnoreCase(header.getName())) {
                xBackend = header.getValue();
            }
        }

        EventBus.getDefault().post(new GetXBackendValueEvent(xBackend));
    }

    @Override
    public String getRequestString() {
        return "POST/"
                + "grant_type" + "=" + "client_credentials";
    }

    @Override
    public void logCrashlyticsException() {
        Crashlytics.logException(new Exception());
    }

    @Override
    public void run() {
        api.retrieveDeviceToken(
                "android",
                "YOUR_CLIENT_SECRET",
                "client_credentials",
                this); // pass the current class (which is a retrofit Callback)
    }
}
