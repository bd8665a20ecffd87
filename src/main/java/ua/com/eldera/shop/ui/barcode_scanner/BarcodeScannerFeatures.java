/*
 * Reports the barcode scanner as enabled: isEnabled has no condition and always returns true.
 */
package ua.com.eldera.shop.ui.barcode_scanner;

public abstract class BarcodeScannerFeatures {
	public static boolean isEnabled() {return true;}
}
