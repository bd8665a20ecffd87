package ua.com.eldera.shop.ui.dialogs.auth;

// Injects the dependencies of a NeedPhoneDialog.
public interface NeedPhoneDialogInjector {
	/**
	 * The dialog base calls this from injectOnce, at most once per instance.
	 */
	void injectNeedPhoneDialog(NeedPhoneDialog npd);
}
