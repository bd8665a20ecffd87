/*
 * Fragment-scoped entry point; NeedPhoneDialogBase reaches it by casting its generated component,
 * then injects the dialog.
 */
package ua.com.eldera.shop.ui.dialogs.auth;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

// Injects the dependencies of a NeedPhoneDialog.
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface NeedPhoneDialogInjector {
	void injectNeedPhoneDialog(NeedPhoneDialog npd);
}
