/*
 * Bundles a goods id with seven differently typed results into one event, so a subscriber gets
 * offer info, videos, similars, promotions, characteristics, phone and offer-group data together.
 * All fields are public and final and are assigned once in the constructor. Each argument is
 * stored as the same reference it was given, so a field is null whenever the caller passed null.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetCharacteristicsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetOfferInfoResult;
import ua.com.eldera.shop.model.dto.result.GetOffersGroupsInfoResult;
import ua.com.eldera.shop.model.dto.result.GetPhoneByPageResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;
import ua.com.eldera.shop.model.dto.result.GetSimilarsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetVideosByOfferIdResult;

public class GetGoodsContentEventNew {
    /**
     * The goods id is a primitive int, so unlike the result fields it can never be null.
     */
    public final int goodsId;
    public final GetOfferInfoResult getOfferInfoResult;
    public final GetVideosByOfferIdResult getVideosByOfferIdResult;
    public final GetSimilarsByOfferResult getSimilarsByOfferResult;
    public final GetPromotionsResult getPromotionsResult;
    public final GetCharacteristicsByOfferResult getCharacteristicsByOfferResult;
    public final GetPhoneByPageResult getPhoneByPageResult;
    public final GetOffersGroupsInfoResult getOffersGroupsInfoResult;

    /**
     * No two parameters share a type, so passing arguments in the wrong order fails to compile
     * instead of mixing up results.
     */
    public GetGoodsContentEventNew(int goodsId, GetOfferInfoResult getOfferInfoResult,
            GetVideosByOfferIdResult getVideosByOfferIdResult,
            GetSimilarsByOfferResult getSimilarsByOfferResult,
            GetPromotionsResult getPromotionsResult,
            GetCharacteristicsByOfferResult getCharacteristicsByOfferResult,
            GetPhoneByPageResult getPhoneByPageResult,
            GetOffersGroupsInfoResult getOffersGroupsInfoResult) {
        this.goodsId = goodsId;
        this.getOfferInfoResult = getOfferInfoResult;
        this.getVideosByOfferIdResult = getVideosByOfferIdResult;
        this.getSimilarsByOfferResult = getSimilarsByOfferResult;
        this.getPromotionsResult = getPromotionsResult;
        this.getCharacteristicsByOfferResult = getCharacteristicsByOfferResult;
        this.getPhoneByPageResult = getPhoneByPageResult;
        this.getOffersGroupsInfoResult = getOffersGroupsInfoResult;
    }
}
