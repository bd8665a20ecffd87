package ua.com.eldera.shop.ui.dialogs.auth;

// Injects the dependencies of a NeedCodeDialog.
public interface NeedCodeDialogInjector {
	/**
	 * The dialog base calls this from injectOnce, at most once per instance.
	 */
	void injectNeedCodeDialog(NeedCodeDialog ncd);
}
