/*
 * Sends a signed POST call to the retail API. run collects the query map and the token pair,
 * serializes the map with getStringFromQueryMap(true) into a TypedString body, and passes it with
 * the Authorization value to RetailApi.makeRequest. The header and the request string are built
 * from the false form of the same query string.
 */
package ua.com.eldera.shop.api.task.retail;

import android.text.TextUtils;

import retrofit.mime.TypedString;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.Utils;

public abstract class BaseRetailTaskPost extends BaseRetailTask {

    protected Log log = new Log(getClass());

    public BaseRetailTaskPost(RetailApi api) {
        super(api);
    }

    @Override
    public void run() {
        queryMap = getQueryMap();
        accessToken = App.API_MANAGER.getAccessToken();
        tokenType = App.API_MANAGER.getTokenType();
        // The body uses the true form of the query string, while the signature and the request
        // string use the false form of the same queryMap set just above.
        String string = getStringFromQueryMap(true);
        TypedString typedString = new TypedString(string);
        ((RetailApi) api).makeRequest(getAuthorizationHeaderValue(), typedString, this);
    }

    @Override
    protected String getAuthorizationHeaderValue() {
        // Request signature: first 10 hex chars of MD5 over the query string plus the shared secret
        String sign = Utils.hexMd5(getStringFromQueryMap(false) + "YOUR_API_SECRET").substring(0, 10);

        if (TextUtils.isEmpty(tokenType) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(sign)) {
            return "";
        }
        // Uses the same header format as the GET base: the capitalized token type, a space, then
        // the access token directly followed by the signature.
        return tokenType.substring(0, 1).toUpperCase() +
                tokenType.substring(1) +
                " " + accessToken + sign;
    }

    @Override
    public String getRequestString() {
        return "POST/" + getStringFromQueryMap(false);
    }
}
