/*
 * Shows similar goods for an ExtendedGoods read from the intent, titled with the similar-goods
 * label and reported as a "SimilarGoods" analytics screen event.
 */
package ua.com.eldera.shop.ui.activity.goods;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.goods.GoodsSimilarsFragment;

public class GoodsSimilarsActivity extends BaseActivity<GoodsSimilarsFragment> {

    @Override
    protected GoodsSimilarsFragment createFragment() {
        // Uses the simple class name as the key, as the other-sellers screen does.
        ExtendedGoods extendedGoods = (ExtendedGoods) getIntent().getSerializableExtra(ExtendedGoods.class.getSimpleName());
        return GoodsSimilarsFragment.newInstance(extendedGoods);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.label_similar_goods);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("SimilarGoods");
    }
}
