/*
 * Reports the discount section as switched on; isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.discount_section;

public abstract class DiscountSectionFeatureFlag {
	public static boolean isEnabled() {
		return true;
	}
}
