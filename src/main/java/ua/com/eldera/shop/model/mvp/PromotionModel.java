/*
 * Holds one promotion, its loaded offers and a total count, and requests the promotion's info and
 * paged offers from App.API_MANAGER. Both load methods read mPromotion's id, so setPromotion must
 * be called first; with mPromotion null they throw NullPointerException. Results reach only the
 * callbacks, and callers store them back through the setters.
 */
package ua.com.eldera.shop.model.mvp;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.result.GetPromotionInfoResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionOffersResult;
import ua.com.eldera.shop.utils.Callback;

public class PromotionModel {
    private Promotion mPromotion;
    /**
     * Starts as an empty list rather than null, so getPromotionOffers is usable before any load.
     */
    private List<Goods> mPromotionOffers = new ArrayList<>();
    private int mTotal;

    public Promotion getPromotion() {
        return mPromotion;
    }

    public void setPromotion(Promotion promotion) {
        mPromotion = promotion;
    }

    public List<Goods> getPromotionOffers() {
        return mPromotionOffers;
    }

    public void setPromotionOffers(List<Goods> promotionOffers) {
        mPromotionOffers = promotionOffers;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public void loadPromotionInfo(Callback<GetPromotionInfoResult> callback) {
        App.API_MANAGER.getPromotionInfo(mPromotion.getId(), callback);
    }

    /**
     * startIndex is passed through unchanged as the paging offset.
     */
    public void loadPromotionOffers(int startIndex, final Callback<GetPromotionOffersResult> callback) {
        App.API_MANAGER.getPromotionOffers(mPromotion.getId(), startIndex, callback);
    }
}
