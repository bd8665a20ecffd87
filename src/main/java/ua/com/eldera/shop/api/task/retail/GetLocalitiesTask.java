/*
 * Searches localities by a text query with one retail request and posts the checked result as a
 * GetLocalitiesEvent.
 */
package ua.com.eldera.shop.api.task.retail;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetLocalitiesResult;
import ua.com.eldera.shop.model.eventbus.GetLocalitiesEvent;

public class GetLocalitiesTask extends BaseRetailTaskGet {
	private static final String LOCALITY = "locality";
	private final String mQuery;

	public GetLocalitiesTask(RetailApi retailApi, String query) {
		super(retailApi);
		mQuery = query;
	}

	@Override
	public Map<String, String> getQueryMap() {
		// TextUtils.isEmpty is true for both null and "", so an absent query passes null instead
		// of a locality map. The trailing 0, 35 are passed either way.
		return new RequestBuilderNew()
				.addMethod(ApiSettings.Method.getLocalities)
				.addParam(TextUtils.isEmpty(mQuery) ? null : getMap(LOCALITY, mQuery),
						0, 35).build();
	}

	@Override
	public void onSuccess(RetailResponse result, Response response) {
		GetLocalitiesResult getLocalitiesResult = (GetLocalitiesResult) result.getResponse().get(
				ApiSettings.Method.getLocalities.name() + "0");
		checkResultCode(getLocalitiesResult);
		// Sent through the default EventBus, so only subscribers registered for GetLocalitiesEvent
		// receive the result.
		EventBus.getDefault().post(new GetLocalitiesEvent(getLocalitiesResult));
	}

	@Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}



}
