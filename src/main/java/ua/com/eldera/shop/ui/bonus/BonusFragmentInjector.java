/*
 * Fragment-component entry point that Hilt_BonusFragment casts the generated component to when
 * injecting a BonusFragment.
 */
package ua.com.eldera.shop.ui.bonus;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BonusFragmentInjector {
	void inject(BonusFragment fragment);
}
