/*
 * Declares what the promotion screen's view must accept: the promotion's goods list and the
 * promotion's own details.
 */
package ua.com.eldera.shop.ui.promotion;

import java.util.List;

import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.ui.base.BaseMvpView;

public interface PromotionMvpView extends BaseMvpView {

    void showPromotionOffers(List<Goods> offersList);

    void showPromotionInfo(Promotion promotion);
}
