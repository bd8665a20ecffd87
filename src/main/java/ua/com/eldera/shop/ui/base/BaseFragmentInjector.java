package ua.com.eldera.shop.ui.base;

/**
 * Implemented by the object returned from c() in Hilt_BaseFragment.injectOnce.
 */
public interface BaseFragmentInjector {
	void inject(BaseScreenFragment fragment);
}
