/*
 * Requests checkout information for one offer in a given city and posts the checked result as a
 * GetOfferCheckoutInfoEvent.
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
import ua.com.eldera.shop.model.dto.result.GetOfferCheckoutInfoResult;
import ua.com.eldera.shop.model.eventbus.GetOfferCheckoutInfoEvent;

public class GetOfferCheckoutInfoTask extends BaseRetailTaskGet{
	/**
	 * The offer and city ids are sent as the offer_id and city_id query values. They are used as
	 * given, with no range check.
	 */
	private int mOfferId;
	private int mCityId;
	private static final String CITY_ID = "city_id";
	public GetOfferCheckoutInfoTask(RetailApi retailApi, int offerId, int cityId) {
		super(retailApi);
		mOfferId = offerId;
		mCityId = cityId;
	}

	@Override
	public Map<String, String> getQueryMap() {
		return new RequestBuilderNew()
				.addMethod(ApiSettings.Method.getOfferCheckoutInfo)
				.addParam(getMap("offer_id", mOfferId, CITY_ID, mCityId))
				.build();
	}

	@Override
	public void onSuccess(RetailResponse results, Response response) {
		// The result is stored under the method name plus "0", the key for the single call in this
		// batch.
		GetOfferCheckoutInfoResult result = (GetOfferCheckoutInfoResult) results.getResponse().get(
				ApiSettings.Method.getOfferCheckoutInfo.name() + "0");
		checkResultCode(result);
		EventBus.getDefault().post(new GetOfferCheckoutInfoEvent(result));
	}

	@Override
	public void logCrashlyticsException() {
		// Logs a new Exception with no message.
		Crashlytics.logException(new Exception());
	}



}
