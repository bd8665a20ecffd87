package ua.com.eldera.shop.ui.dialogs.auth;

// Injects the dependencies of a NeedEmailDialog.
public interface NeedEmailDialogInjector {
	/**
	 * The dialog base calls this from injectOnce, at most once per instance.
	 */
	void injectNeedEmailDialog(NeedEmailDialog ned);
}
