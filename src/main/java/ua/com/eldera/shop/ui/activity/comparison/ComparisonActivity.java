/*
 * Supplies the base menu activity with a comparison fragment for goods ids passed in the launching
 * intent under "goods_ids", the comparison title and a "Compare" analytics screen event.
 */
package ua.com.eldera.shop.ui.activity.comparison;

import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.comparison.ComparisonFragment;

public class ComparisonActivity extends BaseMenuActivity{
	
	@Override
	protected BaseFragmentNew createFragment() {
		// Intent.getIntegerArrayListExtra returns null when the caller did not put "goods_ids",
		// and that null reaches the fragment factory unchanged.
		List<Integer> goodsIds = getIntent().getIntegerArrayListExtra("goods_ids");
		return ComparisonFragment.getInstance(goodsIds);
	}

	@Override
	protected String getToolbarTitle() {
		return getString(R.string.comparison_title);
	}

	@Override
	protected void sendOpenScreenEvent() {
		GtmManager.getInstance().sendOpenScreenEvent("Compare");
	}
}
