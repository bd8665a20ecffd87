package ua.com.eldera.shop.ui.dialogs.auth;

// Injects the dependencies of a RemindPasswordDialog.
public interface RemindPasswordDialogInjector {
	/**
	 * The dialog base calls this from injectOnce, at most once per instance.
	 */
	void injectRemindPasswordDialog(RemindPasswordDialog rpd);
}
