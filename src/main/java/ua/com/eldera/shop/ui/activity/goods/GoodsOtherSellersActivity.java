/*
 * Opens the other-sellers list for an ExtendedGoods read from the intent, with its own title and
 * an "otherSellers" analytics screen event.
 */
package ua.com.eldera.shop.ui.activity.goods;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.goods.GoodsOtherSellersFragment;

public class GoodsOtherSellersActivity extends BaseActivity<GoodsOtherSellersFragment> {

    @Override
    protected GoodsOtherSellersFragment createFragment() {
        // The key is the simple class name, so callers must store the extra under that exact key;
        // if it is absent, null goes to the fragment.
        ExtendedGoods extendedGoods = (ExtendedGoods) getIntent().getSerializableExtra(ExtendedGoods.class.getSimpleName());
        return GoodsOtherSellersFragment.newInstance(extendedGoods);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.goods_other_sellers);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("otherSellers");
    }
}
