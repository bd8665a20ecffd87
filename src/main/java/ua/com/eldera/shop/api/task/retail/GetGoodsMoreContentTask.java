/*
 * Fetches the extra content for one product page in a single batched retail request: comments,
 * related offers and kit groups. getQueryMap adds comments only when the product's comment count
 * is above zero and kit groups only when GoodsManager.isBuyAvailable is true, while related offers
 * are always added. onSuccess repeats the same two checks to decide which results to read, so a
 * skipped method's result stays null. It then posts all three results together in one
 * GetGoodsMoreContentEvent.
 */
package ua.com.eldera.shop.api.task.retail;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.client.Response;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.RequestBuilderNew;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.GetCommentsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetKitsByOfferIdResult;
import ua.com.eldera.shop.model.dto.result.GetRelatedByOfferResult;
import ua.com.eldera.shop.model.eventbus.GetGoodsMoreContentEvent;

public class GetGoodsMoreContentTask extends BaseRetailTaskGet {
	/**
	 * Query key for the comments' order; its value is either null or "useful".
	 */
	private static final String ORDER_ID = "order";
	private ExtendedGoods mExtendedGoods;

	public GetGoodsMoreContentTask(RetailApi retailApi, ExtendedGoods extendedGoods) {
		super(retailApi);
		mExtendedGoods = extendedGoods;
	}

	@Override
	public Map<String, String> getQueryMap() {
		RequestBuilderNew requestBuilder = new RequestBuilderNew();
		// Any stored sort type other than 0 orders by "useful". The trailing 0, 3 fill the same
		// two slots that other tasks fill with an offset and a limit.
		if (mExtendedGoods.getCommentsCount() > 0) {
			int sortType = App.getInstance().getPreferenceManager().restoreCommentsSortType();
			// Sort type 0 sends no order, leaving the server's default
			String oderParam = (sortType == 0) ? null : "useful";
			requestBuilder
					.addMethod(ApiSettings.Method.getCommentsByOffer)
					.addParam(getMap("offer_id", mExtendedGoods.getId(), ORDER_ID, oderParam),
							0, 3);
		}
		requestBuilder
				.addMethod(ApiSettings.Method.getRelatedByOffer)
				.addParam(getMap("offer_id", mExtendedGoods.getId(), "show_market", true));
		if (GoodsManager.isBuyAvailable(mExtendedGoods)) {
			requestBuilder
					.addMethod(ApiSettings.Method.getKitGroupsByOfferId)
					.addParam(getMap("offer_id", mExtendedGoods.getId()));
		}
		return requestBuilder.build();
	}

	@Override
	public void onSuccess(RetailResponse result, Response response) {
		GetCommentsByOfferResult getCommentsByOfferResult = null;
		// Each result is stored under its method name plus "0", for example getCommentsByOffer0.
		// This check must stay in step with the one in getQueryMap, because a result is present
		// only for methods that were requested.
		if (mExtendedGoods.getCommentsCount() > 0) {
			getCommentsByOfferResult = (GetCommentsByOfferResult) result.getResponse().get(
					ApiSettings.Method.getCommentsByOffer.name() + "0");
			checkResultCode(getCommentsByOfferResult);
		}
		GetRelatedByOfferResult getRelatedByOfferResult = (GetRelatedByOfferResult) result
				.getResponse().get(ApiSettings.Method.getRelatedByOffer.name() + "0");
		checkResultCode(getRelatedByOfferResult);
		GetKitsByOfferIdResult getKitsByOfferIdResult = null;
		if (GoodsManager.isBuyAvailable(mExtendedGoods)) {
			getKitsByOfferIdResult = (GetKitsByOfferIdResult) result.getResponse().get(
					ApiSettings.Method.getKitGroupsByOfferId.name().concat("0"));
			checkResultCode(getKitsByOfferIdResult);
		}
		// The comments and kits results are null when their methods were skipped, so subscribers
		// must accept nulls.
		EventBus.getDefault().post(
				new GetGoodsMoreContentEvent(getCommentsByOfferResult, getRelatedByOfferResult,
						getKitsByOfferIdResult));
	}

	@Override
	public void logCrashlyticsException() {
		Crashlytics.logException(new Exception());
	}



}
