/*
 * Groups a goods id with offer info, characteristics, promotions and kits results into one event.
 * Its public final fields are assigned once by the constructor.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetCharacteristicsByOfferResult;
import ua.com.eldera.shop.model.dto.result.GetKitsByOfferIdResult;
import ua.com.eldera.shop.model.dto.result.GetOfferInfoResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;

public class GetGoodsGroupsContentEvent {

    public final int goodsId;
    public final GetOfferInfoResult getOfferInfoResult;
    public final GetPromotionsResult getPromotionsResult;
    public final GetCharacteristicsByOfferResult getCharacteristicsByOfferResult;
    public final GetKitsByOfferIdResult getKitsByOfferIdResult;

    /**
     * Parameter order differs from field order, since characteristics come before promotions here.
     * Callers must follow this signature, and because all the types are distinct, a wrong order
     * does not compile.
     */
    public GetGoodsGroupsContentEvent(int goodsId, GetOfferInfoResult getOfferInfoResult,
            GetCharacteristicsByOfferResult getCharacteristicsByOfferResult,
            GetPromotionsResult getPromotionsResult, GetKitsByOfferIdResult getKitsByOfferIdResult) {
        this.goodsId = goodsId;
        this.getOfferInfoResult = getOfferInfoResult;
        this.getPromotionsResult = getPromotionsResult;
        this.getCharacteristicsByOfferResult = getCharacteristicsByOfferResult;
        this.getKitsByOfferIdResult = getKitsByOfferIdResult;
    }
}
