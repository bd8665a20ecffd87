/*
 * Hosts the checkout-info fragment for one goods id taken from the intent and sends no screen
 * analytics event.
 */
package ua.com.eldera.shop.ui.activity.goods;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.goods.OfferCheckoutInfoFragment;

public class OfferCheckoutInfoActivity extends BaseActivity {

	@Override
	protected BaseFragmentNew createFragment() {
		// Bundle.getInt gives 0 when "goods_id" is absent, and that 0 is passed on.
		int goodsId = getIntent().getExtras().getInt("goods_id");
		return OfferCheckoutInfoFragment.newInstance(goodsId);
	}

	@Override
	protected String getToolbarTitle() {
		return getString(R.string.goods_checkout_info);
	}

	@Override
	protected void sendOpenScreenEvent() {
	}
}
