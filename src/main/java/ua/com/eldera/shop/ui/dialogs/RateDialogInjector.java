package ua.com.eldera.shop.ui.dialogs;

// Injects the dependencies of a RateDialog.
public interface RateDialogInjector {
	/**
	 * The dialog base calls this from injectOnce, at most once per instance.
	 */
	void injectRateDialog(RateDialog rd);
}
