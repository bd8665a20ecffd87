package ua.com.eldera.shop.ui.discounts;

/**
 * Injector for ua.com.eldera.shop.ui.discounts.DiscountsFragment.
 */
public interface DiscountsFragmentInjector {
	/**
	 * Called at most once per fragment, from DiscountsHiltFragment.injectOnce.
	 */
	void injectDiscountsFragment(DiscountsFragment fragment);
}
