/*
 * Requests details for a list of offer ids in one call and hands the checked result to an optional
 * Callback.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.List;
import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.utils.Callback;

public class GetOffersInfoTask extends BaseRetailTaskGet {

	/**
	 * The whole list is sent as the value of offers_ids. An empty or null list is passed through
	 * as it is.
	 */
	private final List<Integer> ids;
	private final  Callback<GetOffersInfoResult> callback;


	/**
	 * The callback comes before the ids in this constructor, the reverse of the field order.
	 */
	public GetOffersInfoTask(RetailApi retailApi,
	                         Callback<GetOffersInfoResult> resultCallback,
	                         List<Integer> ids) {
		super(retailApi);
		this.ids = ids;
		this.callback = resultCallback;
	}

	@Override
	public Map<String, String> getQueryMap() {
		return new RequestBuilderNew()
				.addMethod(ApiSettings.Method.getOffersInfo)
				.addParam(getMap("offers_ids", ids, "show_market", true)).build();
	}

	@Override
	public void onSuccess(RetailResponse result, Response response) {
		GetOffersInfoResult getOffersInfoResult = (GetOffersInfoResult) result.getResponse().get(
				ApiSettings.Method.getOffersInfo.name().concat("0"));
		checkResultCode(getOffersInfoResult);
		// With a null callback, the fetched info is checked and then dropped.
		if (callback != null) {
			callback.callback(getOffersInfoResult);
		}
	}

	@Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}



}
