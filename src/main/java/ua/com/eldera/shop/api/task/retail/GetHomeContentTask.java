/*
 * Fetches home-screen data in one batched retail request: offers sections, big banners for the
 * main slot, the page phone and the main block. onSuccess reads each result by its method name
 * plus "0" and runs checkResultCode on each. It then posts all four together in one
 * GetHomeContentEvent.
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
import ua.com.eldera.shop.model.dto.result.GetBigBannersResult;
import ua.com.eldera.shop.model.dto.result.GetMainBlockResult;
import ua.com.eldera.shop.model.dto.result.GetOffersSectionsResult;
import ua.com.eldera.shop.model.dto.result.GetPhoneByPageResult;
import ua.com.eldera.shop.model.eventbus.GetHomeContentEvent;

@Deprecated
public class GetHomeContentTask extends BaseRetailTaskGet {
	/**
	 * Passed with OFFSET as the two trailing arguments of the getOffersSections call only; the
	 * other three methods get none.
	 */
	private static final int SECTIONS_LIMIT = 100;
	private static final int OFFSET = 0;

	public GetHomeContentTask(RetailApi retailApi) {
		super(retailApi);
	}

	@Override
	public Map<String, String> getQueryMap() {
		return new RequestBuilderNew()
				.addMethod(ApiSettings.Method.getOffersSections)
				.addParam(getMap("show_market", true), OFFSET, SECTIONS_LIMIT)
				.addMethod(ApiSettings.Method.getBigBanners)
				.addParam(getMap("slot", "on_main"))
				.addMethod(ApiSettings.Method.getPhoneByPage)
				.addParam(getMap("main", ""))
				.addMethod(ApiSettings.Method.getMainBlock)
				.addParam(getMap("max_offers", 1))
				.build();
	}

	@Override
	public void onSuccess(RetailResponse result, Response response) {
		// Results are read in a different order than they were requested. This does no harm,
		// because each result is looked up by its key and not by its position.
		GetPhoneByPageResult getPhoneByPageResult = (GetPhoneByPageResult) result.getResponse().get(
				ApiSettings.Method.getPhoneByPage.name().concat("0"));
		checkResultCode(getPhoneByPageResult);
		GetOffersSectionsResult offersSectionsResult = (GetOffersSectionsResult) result.getResponse().get(
					ApiSettings.Method.getOffersSections.name().concat("0"));
		checkResultCode(offersSectionsResult);
		GetBigBannersResult getBigBannersResult = (GetBigBannersResult) result.getResponse().get(
				ApiSettings.Method.getBigBanners.name().concat("0"));
		checkResultCode(getBigBannersResult);
		GetMainBlockResult getMainBlockResult = (GetMainBlockResult) result.getResponse().get(
				ApiSettings.Method.getMainBlock.name().concat("0"));
		checkResultCode(getMainBlockResult);
		EventBus.getDefault().post(
				new GetHomeContentEvent(getBigBannersResult, offersSectionsResult, getPhoneByPageResult, getMainBlockResult));
	}

	@Override
	public void logCrashlyticsException() {
		// Logs a new Exception with no message, so the report carries only the stack trace of this
		// call.
		Crashlytics.logException(new Exception());
	}



}
