package ua.com.eldera.shop.ui.base;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Implemented by the object returned from generatedComponent() in Hilt_BaseFragment.injectOnce.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BaseFragmentInjector {
	void inject(BaseScreenFragment fragment);
}
