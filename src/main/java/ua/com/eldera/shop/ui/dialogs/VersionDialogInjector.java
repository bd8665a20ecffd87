package ua.com.eldera.shop.ui.dialogs;

// Injects the dependencies of a VersionIsDeprecatedDialog.
public interface VersionDialogInjector {
	/**
	 * The dialog base calls this from injectOnce, at most once per instance.
	 */
	void injectVersionIsDeprecatedDialog(VersionIsDeprecatedDialog vid);
}
