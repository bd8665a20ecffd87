/*
 * Requests one order's details by id and publishes the checked result as a sticky
 * GetOrderInfoByIdEvent.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetOrderInfoByIdResult;
import ua.com.eldera.shop.model.eventbus.GetOrderInfoByIdEvent;

public class GetOrderInfoByIdTask extends BaseRetailTaskGet {
	private static final String ORDER_ID = "order_id";
	/**
	 * Sent as the order_id value, the same key that GetOrderContentTask uses.
	 */
	private final int id;

	public GetOrderInfoByIdTask(RetailApi retailApi, int id) {
		super(retailApi);
		this.id = id;
	}

	@Override
	public Map<String, String> getQueryMap() {
		return new RequestBuilderNew()
				.addMethod(ApiSettings.Method.getOrderInfoById)
				.addParam(getMap(ORDER_ID, id))
				.build();
	}

	@Override
	public void onSuccess(RetailResponse results, Response response) {
		GetOrderInfoByIdResult result = (GetOrderInfoByIdResult) results.getResponse().get(
				ApiSettings.Method.getOrderInfoById.name() + "0");
		checkResultCode(result);
		// postSticky keeps this event as the latest of its type on the default EventBus. A
		// subscriber that registers later still receives it until it is replaced or removed.
		EventBus.getDefault().postSticky(new GetOrderInfoByIdEvent(result));
	}

	@Override
	public void logCrashlyticsException() {
		// Logs a new Exception with no message.
		Crashlytics.logException(new Exception());
	}



}
