package ua.com.eldera.shop.ui.barcode_scanner.history;

/**
 * Implemented by the object returned from the component cast in
 * Hilt_ScanHistoryFragment.injectOnce.
 */
public interface ScanHistoryInjector {
	void inject(ScanHistoryFragment fragment);
}
