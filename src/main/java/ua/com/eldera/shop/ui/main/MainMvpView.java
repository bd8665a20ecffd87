/*
 * View contract implemented by MainFragment on top of BaseMvpView: it receives banner promotions,
 * the popular and new goods lists, and a call-center number to display.
 */
package ua.com.eldera.shop.ui.main;

import java.util.List;

import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.orders.CallCenterNumber;
import ua.com.eldera.shop.ui.base.BaseMvpView;

public interface MainMvpView extends BaseMvpView
{
    void showBigBanners(List<Promotion> promotions);

    void showMainBlock(List<Goods> popularOffers, List<Goods> newOffers);

    void showCallCenterNumber(CallCenterNumber callCenterNumber);
}
