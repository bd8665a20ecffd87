package ua.com.eldera.shop.ui.discount_section;

/**
 * Injector for ua.com.eldera.shop.ui.discount_section.DiscountSectionFragment.
 */
public interface DiscountSectionFragmentInjector {
	/**
	 * Called at most once per fragment, from DiscountSectionHiltFragment.injectOnce.
	 */
	void injectDiscountSectionFragment(DiscountSectionFragment fragment);
}
