/*
 * Loads one order's details and its delivery statuses in a single batched retail request, both
 * keyed by the same order_id. onSuccess reads both results by method name plus "0" and checks
 * each. It then merges them into a GetOrderContentResult and passes that to the Callback.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetDeliveriesStatusesResult;
import ua.com.eldera.shop.model.dto.result.GetOrderContentResult;
import ua.com.eldera.shop.model.dto.result.GetOrderInfoByIdResult;
import ua.com.eldera.shop.utils.Callback;

public class GetOrderContentTask extends BaseRetailTaskGet {
	private static final String ORDER_ID = "order_id";
	private int mId;
	/**
	 * Must be non-null, since onSuccess calls it without a check.
	 */
	private Callback<GetOrderContentResult> mCallback;

	public GetOrderContentTask(RetailApi retailApi, int orderId,
	                           Callback<GetOrderContentResult> callback) {
		super(retailApi);
		mId = orderId;
		mCallback = callback;
	}

	@Override
	public Map<String, String> getQueryMap() {
		// Both methods get the same order_id parameter. Each is read back under its own key, so
		// their order in the batch does not matter for the lookup.
		return new RequestBuilderNew()
				.addMethod(ApiSettings.Method.getOrderInfoById)
				.addParam(getMap(ORDER_ID, mId))
				.addMethod(ApiSettings.Method.getDeliveriesStatuses)
				.addParam(getMap(ORDER_ID, mId))
				.build();
	}

	@Override
	public void onSuccess(RetailResponse results, Response response) {
		GetOrderInfoByIdResult orderInfoByIdResult = (GetOrderInfoByIdResult) results.getResponse().get(
				ApiSettings.Method.getOrderInfoById.name() + "0");
		checkResultCode(orderInfoByIdResult);
		GetDeliveriesStatusesResult getDeliveriesResult = (GetDeliveriesStatusesResult) results.getResponse().get(
				ApiSettings.Method.getDeliveriesStatuses.name() + "0");
		checkResultCode(getDeliveriesResult);
		// The merged result holds the two parts as they came back, after both checks.
		GetOrderContentResult orderContentResult = new GetOrderContentResult(orderInfoByIdResult, getDeliveriesResult);
		mCallback.callback(orderContentResult);
	}

	@Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}



}
