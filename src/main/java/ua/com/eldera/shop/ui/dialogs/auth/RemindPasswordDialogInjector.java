/*
 * Entry point in the fragment component, used by RemindPasswordDialogBase to inject a
 * RemindPasswordDialog after attach.
 */
package ua.com.eldera.shop.ui.dialogs.auth;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

// Injects the dependencies of a RemindPasswordDialog.
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RemindPasswordDialogInjector {
	void injectRemindPasswordDialog(RemindPasswordDialog rpd);
}
