/*
 * Fragment-component entry point that NeedCodeDialogBase casts its generated component to before
 * injecting the dialog.
 */
package ua.com.eldera.shop.ui.dialogs.auth;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

// Injects the dependencies of a NeedCodeDialog.
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface NeedCodeDialogInjector {
	void injectNeedCodeDialog(NeedCodeDialog ncd);
}
