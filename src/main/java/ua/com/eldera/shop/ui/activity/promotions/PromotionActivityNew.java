/*
 * Shows one promotion taken from the launching intent. Its opening is reported with the
 * promotion's title and id rather than with a fixed screen name.
 */
package ua.com.eldera.shop.ui.activity.promotions;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.ui.activity.BaseActivityNew;
import ua.com.eldera.shop.ui.fragment.promotions.PromotionFragmentNew;

public class PromotionActivityNew extends BaseActivityNew<PromotionFragmentNew> {

    private Promotion mPromotion;

    @Override
    protected PromotionFragmentNew createFragment() {
        // The extra is keyed by the fully qualified class name, while the other screens use
        // simple-name keys, so the sender must use this same key. sendOpenScreenEvent reads
        // mPromotion afterwards.
        mPromotion = (Promotion) getIntent().getSerializableExtra(Promotion.class.getName());
        return PromotionFragmentNew.newInstance(mPromotion);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.promotion_title);
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenPromotionPage(mPromotion.getTitle(), Integer.toString(mPromotion.getId()));
    }
}
