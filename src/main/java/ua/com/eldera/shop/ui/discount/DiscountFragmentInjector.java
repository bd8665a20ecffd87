package ua.com.eldera.shop.ui.discount;

/**
 * Injector for ua.com.eldera.shop.ui.discount.DiscountFragment.
 */
public interface DiscountFragmentInjector {
	/**
	 * Called at most once per fragment, from DiscountHiltFragment.injectOnce.
	 */
	void injectDiscountFragment(DiscountFragment fragment);
}
