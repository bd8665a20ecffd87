package ua.com.eldera.shop.ui.bonus;

/**
 * Implemented by the object returned from the component cast in Hilt_BonusFragment.injectOnce.
 */
public interface BonusFragmentInjector {
	void inject(BonusFragment fragment);
}
