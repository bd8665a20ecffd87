package ua.com.eldera.shop.ui.bonus.activation;

/**
 * Implemented by the object returned from the component cast in
 * Hilt_BonusActivationFragment.injectOnce.
 */
public interface BonusActivationInjector {
	void inject(BonusActivationFragment fragment);
}
