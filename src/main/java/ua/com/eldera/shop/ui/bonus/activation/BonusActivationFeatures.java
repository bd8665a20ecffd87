/*
 * Reports bonus activation as enabled: isEnabled has no condition and always returns true.
 */
package ua.com.eldera.shop.ui.bonus.activation;

public abstract class BonusActivationFeatures {
	public static boolean isEnabled() {return true;}
}
