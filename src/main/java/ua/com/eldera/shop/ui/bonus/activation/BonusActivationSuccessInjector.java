package ua.com.eldera.shop.ui.bonus.activation;

/**
 * Implemented by the object returned from the component cast in
 * Hilt_BonusActivationSuccessFragment.injectOnce.
 */
public interface BonusActivationSuccessInjector {
	void inject(BonusActivationSuccessFragment fragment);
}
