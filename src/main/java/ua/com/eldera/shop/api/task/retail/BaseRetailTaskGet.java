/*
 * Runs a signed GET call against the retail API. run collects the subclass's query map and the
 * current token type and access token from App.API_MANAGER. It then hands the Authorization value,
 * the query map and this task, as the response handler, to RetailApi.makeRequest. Subclasses only
 * build the query map and read the parsed response.
 */
package ua.com.eldera.shop.api.task.retail;

import android.text.TextUtils;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.Utils;

public abstract class BaseRetailTaskGet extends BaseRetailTask {

    /**
     * Parameter keys shared by the GET subclasses when they build their query maps.
     */
    protected static final String SECTIONS_IDS = "sections_ids";
    protected static final String SECTION_ID = "section_id";
    protected static final String OFFER_ID = "offer_id";
    protected static final String OFFERS_IDS = "offers_ids";
    protected static final String SHOW_MARKET = "show_market";

    protected Log log = new Log(getClass());

    public BaseRetailTaskGet(RetailApi api) {
        super(api);
    }

    @Override
    public void run() {
        // All three fields are assigned before getAuthorizationHeaderValue is called, because that
        // method reads tokenType and accessToken.
        queryMap = getQueryMap();
        accessToken = App.API_MANAGER.getAccessToken();
        tokenType = App.API_MANAGER.getTokenType();
        ((RetailApi) api).makeRequest(getAuthorizationHeaderValue(), queryMap, this);
    }

    @Override
    protected String getAuthorizationHeaderValue() {
        // Request signature: first 10 hex chars of MD5 over the query string plus the shared secret
        String sign = Utils.hexMd5(getStringFromQueryMap(false) + "YOUR_API_SECRET").substring(0, 10);

        // If either token part is missing, no header value is built and an empty string is sent
        // instead.
        if (TextUtils.isEmpty(tokenType) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(sign)) {
            return "";
        }
        // Capitalizes only the first letter of the token type, and glues the 10-character
        // signature straight onto the token with no separator; type "bearer", token "abc" and sign
        // "0123456789" give "Bearer abc0123456789".
        return tokenType.substring(0, 1).toUpperCase() +
                tokenType.substring(1) +
                " " + accessToken + sign;
    }

    @Override
    public String getRequestString() {
        // The request string is the verb tag followed by the same false-form query string that the
        // signature hashes.
        return "GET/" + getStringFromQueryMap(false);
    }
}
