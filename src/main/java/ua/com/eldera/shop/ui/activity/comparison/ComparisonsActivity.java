/*
 * Configures the base menu activity for the list of comparisons: a fragment from
 * ComparisonsFragment.getFragment(), the comparisons title string and a "compareList" screen
 * event.
 */
package ua.com.eldera.shop.ui.activity.comparison;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.comparison.ComparisonsFragment;

public class ComparisonsActivity extends BaseMenuActivity<ComparisonsFragment>{
	
	@Override
	protected ComparisonsFragment createFragment() {
		return ComparisonsFragment.getFragment();
	}

	@Override
	protected String getToolbarTitle() {
		return getString(R.string.comparisons_title);
	}

	@Override
	protected void sendOpenScreenEvent() {
		GtmManager.getInstance().sendOpenScreenEvent("compareList");
	}
}
