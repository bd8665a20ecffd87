/*
 * Contract the promotions screen implements so its presenter can push the promotion list, the
 * chosen promotion type and two section counts.
 */
package ua.com.eldera.shop.ui.promotions;

import java.util.List;

import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.PromotionType;
import ua.com.eldera.shop.ui.base.BaseMvpView;

public interface PromotionsMvpView extends BaseMvpView {
	void showPromotions(List<Promotion> promotions);

	void showPromotionType(PromotionType promotionType);

	void showPromotionSections(int sectionsWobjectCntFind, int sectionsNewWobjectCntFind);
}
