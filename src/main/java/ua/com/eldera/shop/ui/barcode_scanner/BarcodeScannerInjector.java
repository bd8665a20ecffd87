package ua.com.eldera.shop.ui.barcode_scanner;

/**
 * Implemented by the object returned from the component cast in
 * Hilt_BarcodeScannerFragment.injectOnce.
 */
public interface BarcodeScannerInjector {
	/**
	 * Fills the injected members of the given fragment.
	 */
	void inject(BarcodeScannerFragment fragment);
}
