/*
 * A menu-drawer screen that lists promotions in a PromotionsFragmentNew, titles the toolbar with
 * promotions_title and reports itself as PromotionsCatalog.
 */
package ua.com.eldera.shop.ui.activity.promotions;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.promotions.PromotionsFragmentNew;

public class PromotionsActivityNew extends BaseMenuActivityNew<PromotionsFragmentNew> {

    @Override
    protected PromotionsFragmentNew createFragment() {
        return new PromotionsFragmentNew();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.promotions_title);
    }

    @Override
    public void onRetryRequest() {
        replaceFragment(mainFragment);
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("PromotionsCatalog");
    }
}
