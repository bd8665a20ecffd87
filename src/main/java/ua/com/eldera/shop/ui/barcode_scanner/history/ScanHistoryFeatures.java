/*
 * Reports scan history as enabled: isEnabled has no condition and always returns true.
 */
package ua.com.eldera.shop.ui.barcode_scanner.history;

public abstract class ScanHistoryFeatures {
	public static boolean isEnabled() {return true;}
}
