/*
 * Fragment-component entry point used by Hilt_BonusActivationSuccessFragment to inject a
 * BonusActivationSuccessFragment from the generated component.
 */
package ua.com.eldera.shop.ui.bonus.activation;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BonusActivationSuccessInjector {
	void inject(BonusActivationSuccessFragment fragment);
}
