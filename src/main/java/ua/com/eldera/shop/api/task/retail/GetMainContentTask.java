/*
 * Loads the main screen's banners, main block and page phone in one batched retail request and
 * hands them to a caller-supplied CallbackMvp instead of the EventBus. onSuccess checks each
 * result and wraps the three in MainScreenContentResults. Failure and cancellation both report to
 * the same callback's onFailure before the base class's handling runs.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.model.MainScreenContentResults;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetBigBannersResult;
import ua.com.eldera.shop.model.dto.result.GetMainBlockResult;
import ua.com.eldera.shop.model.dto.result.GetPhoneByPageResult;
import ua.com.eldera.shop.utils.CallbackMvp;

public class GetMainContentTask extends BaseRetailTaskGet {

	/**
	 * Must be non-null, since every outcome path calls it without a check.
	 */
	private final CallbackMvp<MainScreenContentResults> mCallback;

	public GetMainContentTask(RetailApi retailApi, CallbackMvp<MainScreenContentResults> callback) {
		super(retailApi);
		mCallback = callback;
	}

	@Override
	public Map<String, String> getQueryMap() {
		// Sends the same three methods and parameters as GetHomeContentTask, without the offers
		// sections.
		return new RequestBuilderNew()
				.addMethod(ApiSettings.Method.getBigBanners)
				.addParam(getMap("slot", "on_main"))
				.addMethod(ApiSettings.Method.getMainBlock)
				.addParam(getMap("max_offers", 1))
				.addMethod(ApiSettings.Method.getPhoneByPage)
				.addParam(getMap("main", ""))
				.build();
	}

	@Override
	public void onSuccess(RetailResponse result, Response response) {
		GetBigBannersResult bigBannersResult = (GetBigBannersResult) result.getResponse().get(
				ApiSettings.Method.getBigBanners.name().concat("0"));
		checkResultCode(bigBannersResult);
		GetMainBlockResult getMainBlockResult = (GetMainBlockResult) result.getResponse().get(
				ApiSettings.Method.getMainBlock.name().concat("0"));
		checkResultCode(getMainBlockResult);
		GetPhoneByPageResult getPhoneByPageResult = (GetPhoneByPageResult) result.getResponse().get(
				ApiSettings.Method.getPhoneByPage.name().concat("0"));
		checkResultCode(getPhoneByPageResult);
		mCallback.onSuccess(new MainScreenContentResults(bigBannersResult, getMainBlockResult,
				getPhoneByPageResult));
	}

	@Override
	public void failure(RetrofitError error) {
		// The callback is told first, and the base class's failure handling runs after it.
		mCallback.onFailure(error);
		super.failure(error);
	}

	@Override
	public void canceled(RetrofitError error) {
		// Cancellation is reported through the same onFailure call as a failure, with the error
		// passed along.
		mCallback.onFailure(error);
		super.canceled(error);
	}

	@Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}



}
