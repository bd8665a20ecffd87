package ua.com.eldera.shop.ui.dialogs.auth;

// Injects the dependencies of a NeedAcceptTermsDialog.
public interface NeedAcceptTermsDialogInjector {
	/**
	 * The dialog base calls this from injectOnce, at most once per instance.
	 */
	void injectNeedAcceptTermsDialog(NeedAcceptTermsDialog natd);
}
