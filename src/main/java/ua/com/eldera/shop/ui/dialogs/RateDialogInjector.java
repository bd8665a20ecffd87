package ua.com.eldera.shop.ui.dialogs;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

// Injects the dependencies of a RateDialog.
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RateDialogInjector {
	/**
	 * The dialog base calls this from injectOnce, at most once per instance.
	 */
	void injectRateDialog(RateDialog rd);
}
