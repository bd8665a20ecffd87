/*
 * Requests one window of offers in a section, filtered by a parameter map, and posts the checked
 * result as an OffersByParamsEvent.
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
import ua.com.eldera.shop.model.dto.result.GetOffersByParamsResult;
import ua.com.eldera.shop.model.eventbus.OffersByParamsEvent;

public class GetOffersByParamsTask extends BaseRetailTaskGet {

	private static final String PARAMS = "params";
	private final int id;
	/**
	 * Sent whole as the value of the "params" key, next to section_id and show_market=true.
	 */
	private final Map<String, Object> params;
	/**
	 * Supplied by the caller as the first trailing argument. The second argument is fixed at 35,
	 * so only the start point varies between calls.
	 */
	private final int offset;

	public GetOffersByParamsTask(RetailApi retailApi, int sectionId,
	                             Map<String, Object> params, int offset) {
		super(retailApi);
		id = sectionId;
		this.params = params;
		this.offset = offset;
	}

	@Override
	public Map<String, String> getQueryMap() {
		return new RequestBuilderNew()
				.addMethod(ApiSettings.Method.getOffersByParams)
						.addParam(getMap("section_id", id, PARAMS, params, "show_market", true),
								offset, 35).build();
	}



	@Override
	public void onSuccess(RetailResponse results, Response response) {
		GetOffersByParamsResult result = (GetOffersByParamsResult) results.getResponse().get(
				ApiSettings.Method.getOffersByParams.name() + "0");
		checkResultCode(result);
		// The event carries only the result, not the section id or the offset this task sent.
		EventBus.getDefault().post(new OffersByParamsEvent(result));
	}

	@Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}



}
