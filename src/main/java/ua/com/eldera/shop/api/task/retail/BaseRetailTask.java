/*
 * Base for retail API tasks. It fixes the error type as "retail", renders the query map as a
 * request string, reports non-zero result codes and builds parameter maps from key-value
 * arguments. Subclasses provide the query map, the authorization header and run.
 */
package ua.com.eldera.shop.api.task.retail;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.api.task.BaseApiTask;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.Result;
import ua.com.eldera.shop.utils.Log;

public abstract class BaseRetailTask extends BaseApiTask<RetailApi, RetailResponse> {

	/**
	 * getStringFromQueryMap reads this field rather than calling getQueryMap, so it stays empty
	 * until a subclass assigns it.
	 */
	protected Map<String, String> queryMap;
    protected Log log = new Log(getClass());

	protected static final String ERROR_TYPE = "retail";
	protected static final String EQUALS = "=";
	protected static final String AMPERSAND = "&";
	protected static final String ZERO = "0";
	protected static final String ONE = "1";
	protected static final String SPACE = " ";

    protected String accessToken;
    protected String tokenType;

	protected abstract String getAuthorizationHeaderValue();
	public abstract Map<String, String> getQueryMap();

	public BaseRetailTask(RetailApi api) {
		super(api);
	}

	@Override
	public String getErrorType() {
		return ERROR_TYPE;
	}

	/**
	 * Joins entries as key=value with & between them, in the map's iteration order. For example,
	 * {a=1, b=x y} with encoding gives "a=1&b=x+y".
	 */
	protected String getStringFromQueryMap(boolean isEncoded) {
		StringBuilder resultBuilder = new StringBuilder();
		if (queryMap != null && !queryMap.isEmpty()) {
			int i = 0;
			for (Map.Entry<String, String> query : queryMap.entrySet()) {
				i++;
				String paramValue = "";
				try {
					// If encoding throws, the value stays the empty string.
					if (isEncoded) paramValue = URLEncoder.encode(query.getValue(), "UTF-8");
					else paramValue = query.getValue();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				resultBuilder.append(query.getKey()).append(EQUALS).append(paramValue);
				// The counter puts an ampersand only between entries, never after the last one.
				if (queryMap.size() > i) {
					resultBuilder.append(AMPERSAND);
				}
			}
		}
        LOG.e("BaseRetailTask getStringFromQueryMap " + resultBuilder);
		return resultBuilder.toString();
	}

	/**
	 * A zero code means success and reports nothing. For the four task types listed, analytics get
	 * the method name and time instead of the request string, while Crashlytics still gets
	 * getRequestString().
	 */
	protected void checkResultCode(Result result) {
		if (result.getCode() != 0) {
			String requestString = getRequestString();
			if (this instanceof AddOrderMCTask || this instanceof GetTotalCostByDeliveryAndPaymentTaskNew || this instanceof GetUserInfoTask || this instanceof GetCheckoutDataTask) {
				requestString = "method: " + this.getClass().getSimpleName() + ", time: " + Calendar.getInstance().getTime().toString();
			}
			postErrorToAnalytics(getErrorType(), String.valueOf(result.getCode()), requestString, new Gson().toJson(result));
			postErrorToCrashlytics(result.getCode(), getRequestString(), new Gson().toJson(result));
		}
	}

	/**
	 * Arguments alternate key, value, so getMap("offer_id", 5, "quantity", 2) gives {offer_id=5,
	 * quantity=2}. An odd count throws ArrayIndexOutOfBoundsException, and a repeated key keeps
	 * its last value.
	 */
	public HashMap getMap(Object... objects) {
		HashMap<String, Object> params = new HashMap<>();
		for (int i = 0; i < objects.length; i+=2) {
			params.put(objects[i].toString(), objects[i + 1]);
		}
		return params;
	}

	/**
	 * Redeclared abstract so each concrete task must perform its own API call.
	 */
	@Override
	public abstract void run();
}
