/*
 * Reports the discounts feature as switched on; isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.discounts;

public abstract class DiscountsFeatureFlag {
	public static boolean isEnabled() {
		return true;
	}
}
