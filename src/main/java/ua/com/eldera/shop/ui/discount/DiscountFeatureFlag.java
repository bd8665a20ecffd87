/*
 * Reports the discount feature as switched on; isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.discount;

public abstract class DiscountFeatureFlag {
	public static boolean isEnabled() {
		return true;
	}
}
