package ua.com.eldera.shop.ui.dialogs;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

// Injects the dependencies of a VersionIsDeprecatedDialog.
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface VersionDialogInjector {
	/**
	 * Called from VersionDialogBase.injectOnce, whose flag limits it to one call per dialog
	 * instance.
	 */
	void injectVersionIsDeprecatedDialog(VersionIsDeprecatedDialog vid);
}
