package ua.com.eldera.shop.ui.discount;

import ua.com.eldera.shop.manager.PlayerCache;

/**
 * Injector for ua.com.eldera.shop.ui.discount.DiscountFragment.
 * Use this to inject fields to fragments.
 */
public abstract class DiscountFragmentFieldInjector {
	/**
	 * Plain field assignment. A null playerCache is stored unchanged, with no check.
	 */
	public static void injectPlayerCache(DiscountFragment fragment, PlayerCache playerCache) {
		fragment.exoPlayerManager = playerCache;
	}
}
