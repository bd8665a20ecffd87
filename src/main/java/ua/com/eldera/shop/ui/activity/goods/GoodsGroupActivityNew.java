/*
 * Hosts a GoodsGroupFragment built from a GoodsGroupInfo and a goods id that are read from the
 * launching intent, and titles the toolbar with the title from that info's detail. getToolbarTitle
 * reads the field that createFragment sets, so it assumes createFragment has already run.
 */
package ua.com.eldera.shop.ui.activity.goods;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.GoodsGroupInfo;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.goods.GoodsGroupFragment;

public class GoodsGroupActivityNew extends BaseActivityNew<GoodsGroupFragment> {

    private GoodsGroupInfo goodsGroupInfo;

    @Override
    protected GoodsGroupFragment createFragment() {
        // Defaults to 0 when the intent has no goods_id extra.
        int goodsId = getIntent().getIntExtra("goods_id", 0);
        goodsGroupInfo = (GoodsGroupInfo) getIntent().getSerializableExtra(GoodsGroupInfo.class.getSimpleName());
        return GoodsGroupFragment.newInstance(goodsGroupInfo, goodsId);
    }

    @Override
    protected String getToolbarTitle() {
        return goodsGroupInfo.getVarDetail().getTitle();
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("GroupGoods");
    }
}
