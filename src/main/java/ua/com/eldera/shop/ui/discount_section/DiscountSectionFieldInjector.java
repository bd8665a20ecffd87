package ua.com.eldera.shop.ui.discount_section;

import ua.com.eldera.shop.manager.PlayerCache;

/**
 * Injector for ua.com.eldera.shop.ui.discount_section.DiscountSectionFragment.
 * Use this to inject fields to fragments.
 */
public abstract class DiscountSectionFieldInjector {
	/**
	 * Writes the field directly. A null playerCache is stored as is, with no check.
	 */
	public static void injectPlayerCache(DiscountSectionFragment fragment, PlayerCache playerCache) {
		fragment.exoPlayerManager = playerCache;
	}
}
