/*
 * Reports the bonus feature as enabled: isEnabled has no condition and always returns true.
 */
package ua.com.eldera.shop.ui.bonus;

public abstract class BonusFeatures {
	public static boolean isEnabled() {return true;}
}
